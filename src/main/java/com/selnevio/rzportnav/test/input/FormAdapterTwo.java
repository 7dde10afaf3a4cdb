/*
 * List adapter built on BaseListAdapterTwo for form rows. When no recycled row is passed in,
 * getView inflates the item_form layout and finds the row's input field.
 */
package com.selnevio.rzportnav.test.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.adapter.BaseListAdapterTwo;
import com.selnevio.rzportnav.utils.ViewFinder;

public class FormAdapterTwo extends BaseListAdapterTwo {

    public FormAdapterTwo(Context contextOfActivity) {
        super(contextOfActivity);
    }

    @Override
    public View getView(int position, View viewContent, ViewGroup viewGroup) {
        // A layout is inflated only when the list has no old row to reuse; a recycled viewContent
        // skips this block.
        if (viewContent == null) {
            // The row is inflated with a null parent, so the parent ViewGroup does not resolve the
            // root's layout params here.
            viewContent = this.getLayoutInflater().inflate(R.layout.item_form, null);

            ViewFinder finder = new ViewFinder(viewContent);
            EditText vEditInput = finder.find(R.id.vEditInput);
        }

        return null;
    }
}
