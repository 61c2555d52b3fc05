package de.i42.notfallapp2.videochat.model;

import java.util.Date;

/**
 * VideoChatAppointment
 *
 * This class is a domain model of videochat Appointment-
 */
public class VideoChatAppointment {
	int state = 0;
	Date date = null;
	
	// this are only supplements at the moment.
	String urlString;
	String socketServerUrl;
	String returnUrlString;
	String cbt;
	String cbd;
	String question;
	
	public enum State {
		NOT_A_STATE(0),
		PENDING(1),
		CONFIRMED(2),
		MEETING_DONE(16),
		CANCELED(32);
	
		private final int value;
	
		State(int value) {
			this.value = value;
		}
		
		public int get() { 
			return value; 
		}
	}

	/**
	 * Constructor
	 * 
	 * @param state state of this appointment
	 * @param date date of this appointment
	 */
	public VideoChatAppointment(int state, String date) {
		this.state = state;
		try {
			long milliseconds = Long.valueOf(date);
			this.date = new Date(milliseconds * 1000);
		} catch (NumberFormatException e) {
			this.date = null;
		}
	}
	
	/**
	 * Returns true if this is no state.
	 * 
	 * @return true if state is not state.
	 */
	public boolean hasNoState() {
		return state == State.NOT_A_STATE.get();
	}
	
	/**
	 * Returns true if this appointment is in state "pending".
	 * 
	 * @return true if state is pending.
	 */
	public boolean isPending() {
		return state == State.PENDING.get();
	}
	
	/**
	 * Returns true if this appointment is in state "confirm".
	 * 
	 * @return true if state is confirm.
	 */
	public boolean isConfirmed() {
		return state == State.CONFIRMED.get();
	}
	
	/**
	 * Returns true if this appointment is in state "done".
	 * 
	 * @return true if state is done.
	 */
	public boolean isDone() {
		return state == State.MEETING_DONE.get();
	}
	
	/**
	 * Returns true if this appointment is in state "caneled".
	 * 
	 * @return true if state is caneled.
	 */
	public boolean isCaneled() {
		return state == State.CANCELED.get();
	}
	
	/**
	 * Returns a integer containing the state.
	 * 
	 * @return a integer containing the state of this appointment.
	 */
	public int getState() {
		return this.state;
	}

}
