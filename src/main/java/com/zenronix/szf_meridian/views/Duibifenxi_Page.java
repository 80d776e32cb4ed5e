/*
 * A card page with phone and name fields and two buttons. One button opens YangxingSelectActivity
 * with no extras. The other opens JiluxuanzeActivity and passes the typed name and phone along as
 * string extras.
 */
package com.zenronix.szf_meridian.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenronix.szf_meridian.DuibiFenxi.JiluxuanzeActivity;
import com.zenronix.szf_meridian.DuibiFenxi.YangxingSelectActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseCardLayout;

public class Duibifenxi_Page extends BaseCardLayout{
    EditText phoneEdit;
    EditText nameEdit;
    /**
     * Kept from the constructor and used by both click handlers to start activities.
     */
    Context context;
    public Duibifenxi_Page(Context context,AttributeSet attrs){
        super(context,attrs);
        this.context=context;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Because this view is passed as the root, the layout is attached to it, and the call
        // returns this same view as rootView.
        View rootView= inflate(getContext(), R.layout.view_main_duibifenxi, this);
        phoneEdit= (EditText) rootView.findViewById(R.id.phone_edit);
        nameEdit= (EditText) rootView.findViewById(R.id.name_edit);
        Button start= (Button) rootView.findViewById(R.id.start);
        Button yangxingxuewei= (Button) rootView.findViewById(R.id.yangxingxuewei);
        yangxingxuewei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, YangxingSelectActivity.class);
                context.startActivity(intent);
            }
        });
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, JiluxuanzeActivity.class);
                // Both fields are read when the button is clicked, not when the page is inflated.
                // Untouched fields send empty strings under the keys "name" and "phone".
                intent.putExtra("name",nameEdit.getText().toString());
                intent.putExtra("phone",phoneEdit.getText().toString());
                context.startActivity(intent);
            }
        });
    }
}
