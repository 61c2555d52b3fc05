package de.i42.notfallapp2.introduction;

import de.i42.notfallapp2.app.activity.AppActivity;
import de.i42.notfallapp2.app.activity.PagerActivity;
import de.i42.notfallapp2.app.activity.PermissionActivity;
import de.i42.notfallapp2.app.activity.RegistrationActivity;
import de.i42.notfallapp2.app.activity.TermsOfUseActivity;

/**
 * The steps of the introduction workflow in the order they are shown, and the home it ends on.
 */
public class IntroductionDataSource {

    public Class[] getIntroductionActivityClasses() {
        return new Class[]{
                TermsOfUseActivity.class,
                PagerActivity.class,
                RegistrationActivity.class,
                PermissionActivity.class
        };
    }

    public Class getHomeActivityClass() {
        return AppActivity.class;
    }
}
