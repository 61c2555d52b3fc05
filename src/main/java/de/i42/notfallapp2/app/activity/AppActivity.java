package de.i42.notfallapp2.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.model.StartScreen;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.view.AppButton;

import java.util.List;

/**
 * The home screen: a header, the current section's fragment and a bar with the main sections
 * listed in res/raw/start_screens.json. It opens at the start screen chosen in the settings.
 */
public class AppActivity extends AppCompatActivity {

    public static final String EXTRAS_IS_USER_AUTHENTICATED = "EXTRAS_IS_USER_AUTHENTICATED";

    private List<StartScreen> sections;
    private ViewGroup header;
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        Config config = DefaultConfig.getInstance(this);
        // Reaching the home ends the first run.
        config.setFirstRunDone();

        header = findViewById(R.id.app_header);
        sections = StartScreen.loadStartScreenRawResource(this);

        LinearLayout sectionBar = findViewById(R.id.app_section_bar);
        for (int i = 0; i < sections.size(); i++) {
            final int index = i;
            AppButton button = new AppButton(this);
            button.setText(sections.get(i).getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(0, sections.get(i).getIconResourceId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSection(index);
                }
            });
            sectionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        showSection(config.getStartScreenIndex());
    }

    /**
     * The fragment of a main section. Each part of the app adds the case of its section here.
     */
    protected BaseFragment createSectionFragment(StartScreen section) {
        switch (section.getId()) {
            // sections: one case per section of res/raw/start_screens.json
            case "my_position": return new de.i42.notfallapp2.fragment.MyPositionFragment();
            default:
                return null;
        }
    }

    private void showSection(int index) {
        StartScreen section = sections.get(index);
        BaseFragment fragment = createSectionFragment(section);
        if (fragment == null) {
            // A section whose part is not in the app shows its title only.
            removeCurrentFragment();
            new BaseFragment.TextHeaderDecorator(section.getTitle()).decorate(header);
            return;
        }
        showFragment(fragment);
    }

    /**
     * Shows the fragment in the content area and its header (or its title) above it.
     */
    protected void showFragment(BaseFragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_fragment_container, fragment)
                .commitNow();

        BaseFragment.HeaderDecorator headerDecorator = fragment.getHeader(this);
        if (headerDecorator == null) {
            headerDecorator = new BaseFragment.TextHeaderDecorator(fragment.getTitle(this));
        }
        headerDecorator.decorate(header);
    }

    private void removeCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_fragment_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        currentFragment = null;
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.shouldHandleBackNavigation()) {
            currentFragment.handleBackNavigation();
        } else {
            super.onBackPressed();
        }
    }
}
