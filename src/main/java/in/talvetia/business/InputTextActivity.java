package in.talvetia.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import in.talvetia.business.Util.Utility;

/**
 * Edits one text. The caller passes the screen title as "title" and the starting text as "text";
 * Done returns RESULT_OK with the typed text under "text" and, when the caller passes the saved
 * setting's name as "key", saves the text under it. Going back returns no data and saves nothing.
 */
public class InputTextActivity extends BaseActivity {

    EditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        inputEditText = (EditText) findViewById(R.id.input_edit_text);

        Intent intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra("title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.inflateMenu(R.menu.menu_done);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_done) {
                    Intent data = new Intent();
                    data.putExtra("text", inputEditText.getText().toString());
                    if (getIntent().getStringExtra("key") != null) {
                        new Utility(InputTextActivity.this).saveStringData(inputEditText.getText().toString(), getIntent().getStringExtra("key"));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.right_out, R.anim.right_in);
                    return true;
                }
                return false;
            }
        });

        String text = intent.getStringExtra("text");
        if (text != null) {
            inputEditText.setText(text);
            inputEditText.setSelection(text.length());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
