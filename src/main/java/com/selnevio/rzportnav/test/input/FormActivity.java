/*
 * Activity that shows the activity_form layout. It fetches the title, description and list views
 * through ViewFinder and keeps them in fields; onCreate puts no data or adapter on them.
 */
package com.selnevio.rzportnav.test.input;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.utils.ViewFinder;

public class FormActivity extends Activity {

    private TextView vTextTitle;
    private TextView vTextDescribe;
    private ListView vListForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form);
        ViewFinder finder = new ViewFinder(this);

        // ViewFinder.find is assigned to TextView and ListView fields without a cast, so its
        // return type is taken from the target.
        vTextTitle = finder.find(R.id.vTextTitle);
        vTextDescribe = finder.find(R.id.vTextDescribe);
        vListForm = finder.find(R.id.vListForm);
    }
}
