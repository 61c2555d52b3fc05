/*
 * Hosts a fragment named by class in an intent extra inside a modal layout. onCreate loads the
 * layout from getContentViewResource, optionally hides the close button, creates the fragment by
 * reflection, hands it all intent extras as parameters, shows it in the container and takes the
 * title from the fragment. Subclasses can override the layout, instantiation, initialization and
 * display steps; PopupBackActivity changes only the layout.
 */
package de.i42.notfallapp2.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.fragment.BaseFragment;
import de.i42.notfallapp2.core.view.AppTextView;

import java.lang.reflect.InvocationTargetException;

/**
 * modal popover
 */

public class PopupActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_NAME = "POPUP_EXTRA_FRAGMENT_NAME";
    public static final String EXTRA_HIDE_BUTTON = "POPUP_EXTRA_HIDE_BUTTON";

    private AppTextView title;
    private FrameLayout fragmentContainer;

    /**
     * activity lifecycle, sets content view and initializes our modal fragment
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after this, so any layout a subclass returns must contain
        // popup_close_button, popup_title and fragment_container.
        setContentView(getContentViewResource());

        final Intent intent = getIntent();
        // Defaults to false, so the close button stays visible unless the caller puts
        // EXTRA_HIDE_BUTTON as true.
        final boolean hideButton = intent.getBooleanExtra(EXTRA_HIDE_BUTTON, false);
        if (hideButton) {
            findViewById(R.id.popup_close_button).setVisibility(View.GONE);
        }

        title = findViewById(R.id.popup_title);
        fragmentContainer = findViewById(R.id.fragment_container);

        try {
            final Object instance = getFragmentInstance(intent.getStringExtra(EXTRA_FRAGMENT_NAME));
            // An instance that is not a BaseFragment is ignored and the container stays empty; the
            // caught reflection failures are only printed, with the same result.
            if (instance instanceof BaseFragment) {
                final BaseFragment baseFragment = (BaseFragment)instance;
                initializeFragment(baseFragment);
                setFragment(baseFragment);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    protected void initializeFragment(final BaseFragment baseFragment) {
       baseFragment.setParameters(getIntent().getExtras());
    }

    protected Object getFragmentInstance(final String name) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A missing EXTRA_FRAGMENT_NAME reaches Class.forName as null, which throws
        // NullPointerException, not one of the exceptions caught in onCreate.
        final Class<?> aClass = Class.forName(name);
        // The class needs an accessible no-argument constructor, otherwise InstantiationException
        // or IllegalAccessException is thrown.
        return aClass.newInstance();
    }

    protected void setFragment(final BaseFragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction tranfaction = fragmentManager.beginTransaction();
        // Replaces a fragment the manager restored after the activity was recreated, so only one
        // is shown.
        tranfaction.replace(R.id.fragment_container, fragment);
        tranfaction.commit();
        // commit runs the transaction asynchronously, so the title is read from the fragment
        // object itself with this activity as context, not from its view.
        title.setText(fragment.getTitle(this));
    }

    public void onCloseButtonClick(final View view) {
        finish();
    }

    protected int getContentViewResource() {
        return R.layout.activity_popup;
    }



}
