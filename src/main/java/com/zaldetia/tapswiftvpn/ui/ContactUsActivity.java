/*
 * Collects a feedback title and description and posts them through the shared API client as a
 * FeedbackRequest body. The submitting flag is set before the asynchronous call and cleared in
 * both callbacks, so taps made while a request is in flight are ignored. A body code of 200 shows
 * the success toast and closes the screen. Any other code, a thrown error or a network failure
 * shows the failure toast and leaves the typed text in place for another try.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.api.Response;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.api.request.FeedbackRequest;
import com.zaldetia.tapswiftvpn.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;

public class ContactUsActivity extends BaseActivity {

    public EditText titleInput;
    public EditText descriptionInput;

    /**
     * True only while a sendFeedback call is outstanding; it guards against sending the same
     * feedback twice.
     */
    public boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        resetSubmitting();

        initViews();
    }

    public final void initViews() {
        titleInput = findViewById(R.id.question_title);
        descriptionInput = findViewById(R.id.question_desc);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void resetSubmitting() {
        submitting = false;
    }

    public void clickSubmitButton(View view) {
        String title = titleInput.getText().toString();
        String content = descriptionInput.getText().toString();

        // Both fields must be non-empty. Whitespace-only text still passes, because it is compared
        // with the empty string exactly as typed.
        if (!"".equals(title) && !"".equals(content)) {

            // A second tap while the first request is pending returns here without sending again.
            if (submitting) {
                return;
            }
            submitting = true;

            FeedbackRequest feedbackRequest = new FeedbackRequest();
            feedbackRequest.setTitle(title);
            feedbackRequest.setContent(content);

            VpnApiClient.getInstance().getVpnApi().sendFeedback(feedbackRequest.toRequestBody())
                    .enqueue(new Callback<Response>() {
                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                            submitting = false;

                            try {
                                // Success is decided by the code inside the response body, not by
                                // the HTTP status. A null body throws here and falls into the
                                // catch below.
                                if (response.body().getCode() == 200) {
                                    Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.request_success), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {

                                    Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {

                            // Clearing the flag on a transport failure lets the user submit again.
                            submitting = false;

                            Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {

            Toast.makeText(this, getResources().getString(R.string.toast_content_is_null), Toast.LENGTH_SHORT).show();
        }
    }
}
