/*
 * Abstract dialog base that calls the subclass's initView from its constructor and routes every
 * click it receives as a listener to onViewClick.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // initView runs before subclass field initializers, so subclass fields assigned inside it
        // may be reset afterwards.
        initView();
    }

    public abstract void initView();

    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
