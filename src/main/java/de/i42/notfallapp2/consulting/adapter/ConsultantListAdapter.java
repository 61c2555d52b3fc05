/*
 * Feeds an ExpandableListView with consultant sections as groups and each section's items as child
 * rows, each row showing a title, a subtitle, an action button and an info button. getChildView
 * binds a row and, for item id 1 and item id 3, consults the app Config and the shared
 * DefaultConsultingViewConfiguration. Depending on those values it hides the row, greys out the
 * action button for a pending or confirmed appointment, or sends its click to a web view popup.
 * Button clicks come back to the adapter's onClick, which reads the item id from the button tag
 * and passes it to whichever action or info listener has been set.
 */
package de.i42.notfallapp2.consulting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.app.activity.PopupActivity;
import de.i42.notfallapp2.consulting.entity.ConsultantItem;
import de.i42.notfallapp2.consulting.entity.ConsultantSection;
import de.i42.notfallapp2.consulting.view.ConsultingWebViewFragment;
import de.i42.notfallapp2.consulting.view.DefaultConsultingViewConfiguration;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.core.view.IconButton;
import de.i42.notfallapp2.videochat.api.AppointmentState;

import java.util.List;

public class ConsultantListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The caller's list is kept as given, so every count and lookup below reads it directly by
     * position.
     */
    private List<ConsultantSection> sections;
    private OnActionClickListener actionListener;
    private OnInfoClickListener infoListener;
    private DefaultConsultingViewConfiguration defaultConsultingViewConfiguration;

    public ConsultantListAdapter(Context context, List<ConsultantSection> sections) {
        this.context = context;
        this.sections = sections;
        // The configuration singleton is fetched once here and reused for every row bind.
        defaultConsultingViewConfiguration = DefaultConsultingViewConfiguration.getInstance(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.sections.get(groupPosition).getItems().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change when items move; this matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final ConsultantItem item = (ConsultantItem) getChild(groupPosition, childPosition);

        // A recycled row whose button an earlier bind disabled and greyed for an appointment is
        // inflated anew, which gives the button its own look back. Hidden views are shown again
        // below, before this item's checks hide any.
        if (convertView == null || !convertView.findViewById(R.id.action_button).isEnabled()) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.view_consultant_list_item, null);
        }

        AppTextView title = convertView.findViewById(R.id.title);
        AppTextView subtitle = convertView.findViewById(R.id.subtitle);
        IconButton actionButton = convertView.findViewById(R.id.action_button);
        AppButton infoButton = convertView.findViewById(R.id.info_button);
        ConstraintLayout layout = convertView.findViewById(R.id.constraint_layout);
        layout.setVisibility(View.VISIBLE);
        subtitle.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);

        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());
        // Both buttons carry the item id as their tag, which onClick casts back to int, so the tag
        // must stay an Integer.
        infoButton.setOnClickListener(this);
        infoButton.setTag(item.getId());

        actionButton.setText(item.getButtonTitle());
        actionButton.setTag(item.getId());
        actionButton.setOnClickListener(this);

        Drawable buttonDrawable = item.getButtonDrawable();
        if (buttonDrawable != null)
            actionButton.setIconSrc(buttonDrawable, (int) item.getButtonDrawablePadding());

        Config config = DefaultConfig.getInstance(context);

        // Item id 1 depends on the video chat API URL and the stored appointment state; an empty
        // URL removes the whole row from view.
        if (item.getId() == 1) {
            if(config.getVideoChatApiUrl().equals(""))
            {
                layout.setVisibility(View.GONE);
            }
            else
            {
                int appointmentState = config.getVideoAppointmentState();
                // Only the pending and confirmed states disable the button and give it a grey
                // border and text, with a label naming the state. The disabled state is also what
                // makes the next bind of this recycled view inflate a fresh row.
                if (appointmentState == AppointmentState.STATE_PENDING.getStateValue() || appointmentState == AppointmentState.STATE_CONFIRMED.getStateValue()) {
                    actionButton.setEnabled(false);
                    actionButton.setBackground(context.getResources().getDrawable(R.drawable.button_border_dark_gray));
                    actionButton.setTextColor(context.getResources().getColor(R.color.colorGray));
                    String btn_text = "";
                    if (appointmentState == AppointmentState.STATE_PENDING.getStateValue())
                        btn_text = context.getResources().getString(R.string.consultant_video_chat_button_title_pending);
                    else if (appointmentState == AppointmentState.STATE_CONFIRMED.getStateValue()) {
                        btn_text = context.getResources().getString(R.string.consultant_video_chat_button_title_confirmed);
                    }
                    actionButton.setText(btn_text);
                }

                // Title and subtitle for this row come from the configuration, which receives the
                // item's own texts as input.
                title.setText(defaultConsultingViewConfiguration.getTitle(item.getTitle()));
                subtitle.setText(defaultConsultingViewConfiguration.getSubtitle(item.getSubtitle()));
                if (!defaultConsultingViewConfiguration.hasAppointmentInfoButton())
                    infoButton.setVisibility(View.GONE);
                if (!defaultConsultingViewConfiguration.hasAppointmentSubtitle())
                    subtitle.setVisibility(View.GONE);
                // This listener replaces the adapter itself as the click handler, so the action
                // listener set on the adapter is never told about this button. A tap instead opens
                // PopupActivity hosting ConsultingWebViewFragment.
                if (!defaultConsultingViewConfiguration.hasAPIAppointmentArrangement()) {
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent popupIntent = new Intent(context, PopupActivity.class);
                            popupIntent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, ConsultingWebViewFragment.class.getName());
                            context.startActivity(popupIntent);
                        }
                    });
                }
            }
        }
        else if (item.getId() == 3)
        {
            // chat
            if (!defaultConsultingViewConfiguration.hasChat())
                layout.setVisibility(View.GONE);
            // Either condition alone hides the chat row: the configuration turning chat off, or an
            // empty chat user URL.
            if(config.getUrlChatUserGet().equals(""))
            {
                layout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.sections.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ConsultantSection section = (ConsultantSection) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.section_view, null);
        }

        // Recycled and newly inflated headers get the primary color and margins on every bind, so
        // no header keeps a stale look.
        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) convertView.findViewById(R.id.dummy_view_for_margins).getLayoutParams();
        // Both side margins are set only when the dummy view already has layout params, taking
        // their size from default_side_margin.
        if (layoutParams != null) {
            int defaultMargin = (int) context.getResources().getDimension(R.dimen.default_side_margin);
            layoutParams.setMarginStart(defaultMargin);
            layoutParams.setMarginEnd(defaultMargin);
        }
        TextView titleView = convertView.findViewById(R.id.section_view_title);
        titleView.setText(section.getTitle());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's class decides the route: an IconButton goes to the action listener,
        // any other Button to the info listener. A click is dropped when the matching listener is
        // unset.
        int id = (int) v.getTag();
        if (v instanceof IconButton)
        {
            if (actionListener != null)
                actionListener.OnItemActionClick(id);
        }
        else if (v instanceof Button)
        {
            if (infoListener != null)
                infoListener.OnItemInfoClick(id);
        }
    }

    /**
     * Setting a new listener replaces the previous one; passing null stops action clicks from
     * being forwarded.
     */
    public void setActionListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    /**
     * Works like setActionListener, but for info clicks; null turns them off.
     */
    public void setInfoListener(OnInfoClickListener listener) {
        this.infoListener = listener;
    }

    public interface OnActionClickListener {
        void OnItemActionClick(int id);
    }

    public interface OnInfoClickListener {
        void OnItemInfoClick(int id);
    }

}
