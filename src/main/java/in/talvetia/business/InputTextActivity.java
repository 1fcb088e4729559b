package in.talvetia.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

/**
 * Edits one text. The caller passes the screen title as "title" and the starting text as "text";
 * Done returns RESULT_OK with the typed text under "text". Going back returns no data, so callers
 * that check for the "text" extra keep their saved value.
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
