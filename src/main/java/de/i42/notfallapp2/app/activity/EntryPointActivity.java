/*
 * Acts as a launch trampoline: it builds the "introduction" workflow intent from the activity
 * classes and home class that IntroductionDataSource supplies, starts it and finishes itself so it
 * does not stay on the back stack.
 */
package de.i42.notfallapp2.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.i42.notfallapp2.introduction.IntroductionDataSource;

public class EntryPointActivity extends AppCompatActivity {
    private static final String INTRODUCTION_WORKFLOW_ID = "introduction";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntroductionDataSource introductionDataSource = new IntroductionDataSource();

        WorkflowActivity.Builder builder = new WorkflowActivity.Builder();
        builder.setActivityClasses(introductionDataSource.getIntroductionActivityClasses())
                .setHomeActivtyClass(introductionDataSource.getHomeActivityClass())
                .setWorkflowID(INTRODUCTION_WORKFLOW_ID);

        final Intent introductionIntent = builder.build(this);
        // getExtras returns null when the launching intent carried none, so extras are copied only
        // when present, letting caller data reach the workflow.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            introductionIntent.putExtras(extras);
        }
        startActivity(introductionIntent);
        finish();
    }
}
