package de.i42.notfallapp2.videochat.api;

/*
1	neuer Termin wurde vom Patienten bestätigt (konnte also diesen Termin auch wieder absagen)
2	Termin wurde von einem Arzt bestätigt
4	Patient wurde am Kommunikationspunkt angemeldet. Der Arzt sieht den Patienten „in seinem Wartebereich“
8	Der Arzt hat diesen Termin bestätigt und möchte nun kommunizieren. Der Patient kann den Video-Chat starten.
16	Der Arzt meldet diesen Patienten vom Kommunikationspunkt ab. Der Patient sieht eine Dankesnachricht.
32	Patient oder Arzt haben den Termin abgesagt. Der Patient sieht, dass der Termin abgesagt wurde.
*/
public enum AppointmentState {
	STATE_NOT_REGISTERED(-1),
	STATE_PENDING (1),
	STATE_CONFIRMED(2),
	STATE_CLIENT_ON_SITE(4),
	STATE_DOC_CONFIRMED(8),
	STATE_MEETING_DONE(16),
	STATE_CANCELED(32);
	
	private int intValue;
	
	private AppointmentState(int value){
		intValue = value;
	}
	
	public int getStateValue(){
		return intValue;
	}
}
