/*
 * Each fill call rebuilds the whole list for one directory: it shows the path, keeps the entries
 * that pass isAccepted, sorts them in Option's order and swaps them into the shared adapter. Taps
 * reach onItemClick through the list listener, which either calls fill again for a folder or ends
 * the activity with the chosen path. Navigation state lives only in the adapter and the path
 * label.
 */
package in.talvetia.business.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.interfaces.OnItemCLickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the folders and files of a directory, starting at external storage. A tapped folder is
 * opened; a tapped file is returned with RESULT_OK and its absolute path in
 * the "fileSelected" extra. When the "filterFileExtension" list extra is given, only files ending
 * with one of its extensions are listed.
 */
public class FileChooser extends Activity implements OnItemCLickListener {
    /**
     * Null when the caller passed no filter; isAccepted then lets every file through.
     */
    private ArrayList<String> filterFileExtension;
    private ArrayAdapter<Option> adapter;
    private TextView pathTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);
        filterFileExtension = getIntent().getStringArrayListExtra("filterFileExtension");
        pathTextView = (TextView) findViewById(R.id.file_chooser_path);
        ListView listView = (ListView) findViewById(R.id.file_chooser_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Option is taken from the adapter by position, since the adapter holds
                // exactly the options that fill last added.
                FileChooser.this.onItemClick(view, adapter.getItem(position));
            }
        });
        fill(Environment.getExternalStorageDirectory());
    }

    private void fill(File directory) {
        pathTextView.setText(directory.getAbsolutePath());
        ArrayList<Option> options = new ArrayList<>();
        // listFiles returns null when the directory can't be read, which leaves the list empty
        // rather than failing.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Folders are kept whatever the filter, so the user can still walk into them.
                if (file.isDirectory() || isAccepted(file.getName()))
                    options.add(new Option(file.getName(), file.getAbsolutePath(), file.isDirectory()));
            }
        }
        // Folders come first, then names without regard to case, so "docs/" is listed before
        // "a.pdf".
        Collections.sort(options);
        adapter.clear();
        adapter.addAll(options);
    }

    private boolean isAccepted(String fileName) {
        if (filterFileExtension == null)
            return true;
        // Both sides are lowered in the root locale, so "Scan.PDF" matches a filter entry ".pdf"
        // and the result does not depend on the device language.
        String lowerName = fileName.toLowerCase(Locale.ROOT);
        for (String extension : filterFileExtension) {
            if (lowerName.endsWith(extension.toLowerCase(Locale.ROOT)))
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, Option option) {
        if (option.isFolder()) {
            // No parent entry is ever added, so the list only goes deeper from the folder it
            // started in.
            fill(new File(option.getPath()));
        } else {
            Intent data = new Intent();
            data.putExtra("fileSelected", option.getPath());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
