/*
 * Shows the consulting home as an expandable list of two sections and turns item clicks into
 * popups or a phone dial. onCreateView builds the sections, registers this fragment as both action
 * and info listener and expands every group. Each onResume asks ConsultingHelper for the
 * appointment state, and the result callback refreshes the list on the UI thread. The item ids tie
 * it together: the action click branches on the id, and the info click indexes INFO_FRAGMENTS with
 * the id minus one.
 */
package de.i42.notfallapp2.consulting.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.chat.fragment.MessageListFragment;
import de.i42.notfallapp2.consulting.ConsultingHelper;
import de.i42.notfallapp2.consulting.adapter.ConsultantListAdapter;
import de.i42.notfallapp2.consulting.entity.ConsultantItem;
import de.i42.notfallapp2.consulting.entity.ConsultantSection;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.videochat.model.VideoChatAppointment;
import de.i42.notfallapp2.videochat.model.VideoChatAppointmentProvider;

import java.util.Arrays;
import java.util.List;

/**
 * The consulting home section: the consultant sections in an expandable list. Item ids: 1 video
 * chat, 2 emergency assistance, 3 medical chat, 4 insurance cover, 5 claims and refunds.
 */
public class ConsultingFragment extends BaseFragment implements ConsultantListAdapter.OnActionClickListener,
        ConsultantListAdapter.OnInfoClickListener, VideoChatAppointmentProvider.OnStatusRequestResultListener {

    /**
     * Ordered by item id, not by display order: index 0 is id 1 and index 2 is id 3, so the
     * medical chat info sits third even though it is listed second on screen.
     */
    private static final Class[] INFO_FRAGMENTS = {VideoChatInfoFragment.class, EmergencyAssistanceInfoFragment.class,
            MedicalChatConsultationInfoFragment.class, InsuranceCoverInfoFragment.class, ClaimsAndRefundsInfoFragment.class};

    private ConsultantListAdapter adapter;

    public static ConsultingFragment create() {
        return new ConsultingFragment();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.consulting_title);
    }

    @Override
    public HeaderDecorator getHeader(Context context) {
        return new TextHeaderDecorator(getTitle(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consulting, container, false);
        ExpandableListView listView = view.findViewById(R.id.consultant_list);

        // The adapter is kept in a field because onStatusRequestResult refreshes it later;
        // onResume always runs after this, so the field is set by then.
        adapter = new ConsultantListAdapter(getContext(), createSections(getContext()));
        adapter.setActionListener(this);
        adapter.setInfoListener(this);
        listView.setAdapter(adapter);
        // Expands every section at once, so all items are visible without tapping a header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so an appointment arranged in a popup shows up once
        // the popup closes.
        ConsultingHelper.requestAppointmentState(getContext(), this);
    }

    private List<ConsultantSection> createSections(Context c) {
        return Arrays.asList(
                new ConsultantSection(c.getString(R.string.consultant_section_medical), Arrays.asList(
                        item(c, 1, R.string.consultant_video_chat_title, R.string.consultant_video_chat_subtitle, R.string.consultant_video_chat_button_title),
                        item(c, 3, R.string.consultant_chat_title, R.string.consultant_chat_subtitle, R.string.consultant_chat_button_title))),
                new ConsultantSection(c.getString(R.string.consultant_section_assistance), Arrays.asList(
                        item(c, 2, R.string.consultant_emergency_assistance_title, R.string.consultant_emergency_assistance_subtitle, R.string.consultant_call_button_title),
                        item(c, 4, R.string.consultant_insurance_cover_title, R.string.consultant_insurance_cover_subtitle, R.string.consultant_call_button_title),
                        item(c, 5, R.string.consultant_claims_and_refunds_title, R.string.consultant_claims_and_refunds_subtitle, R.string.consultant_call_button_title))));
    }

    /**
     * Resolves the three string resources now; the button gets no icon and zero padding.
     */
    private ConsultantItem item(Context c, int id, int title, int subtitle, int buttonTitle) {
        return new ConsultantItem(id, c.getString(title), c.getString(subtitle), c.getString(buttonTitle), null, 0);
    }

    @Override
    public void OnItemActionClick(int id) {
        // Ids 1 and 3 open popups; every other id, that is 2, 4 and 5, falls through to the dial
        // branch.
        if (id == 1) {
            openPopup(ArrangeAppointmentFragment.class);
        } else if (id == 3) {
            openPopup(MessageListFragment.class);
        } else {
            // emergency assistance, insurance cover and claims all go to the assistance hotline
            Config config = DefaultConfig.getInstance(getContext());
            // With no number stored the default "" is used, so the dialer opens on "tel:" with an
            // empty number; ACTION_DIAL only opens the dialer and places no call.
            String phone = Preferences.get(config.getPrefEmergencyPhoneKey(), "", getContext());
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    @Override
    public void OnItemInfoClick(int id) {
        // Expects an id from 1 to 5; for example, id 4 reads index 3, InsuranceCoverInfoFragment.
        // Any other id throws ArrayIndexOutOfBoundsException.
        openPopup(INFO_FRAGMENTS[id - 1]);
    }

    private void openPopup(Class fragmentClass) {
        Intent popupIntent = new Intent(getActivity(), PopupActivity.class);
        // PopupActivity receives only the fragment's class name, so each class opened here has to
        // be one that PopupActivity can show by name.
        popupIntent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        startActivity(popupIntent);
    }

    @Override
    public void onStatusRequestResult(VideoChatAppointment appointment) {
        // The provider has stored the state already; the list shows it on the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
