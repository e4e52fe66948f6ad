/*
 * Hosts two tab pages, call history and contact list, in a ViewPager and connects them to the
 * shared CallPadDialog dial pad. After the view is created, it registers itself as the pad's
 * listener and checks four phone and contacts permissions. The pages are built only once all four
 * are granted, either right away or from the permission result. Dial pad input filters whichever
 * tab is showing, and a call request reloads both pages before placing the call. Each resume with
 * permissions granted schedules a delayed reload, and onDestroyView unregisters the voice
 * listener, drops pending reloads and detaches from the pad.
 */
package com.draroren.carassist.bt.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draroren.carassist.bt.contacts.callhistory.CallHistoryPage;
import com.draroren.carassist.bt.contacts.b.CallPadDialog;
import com.draroren.carassist.bt.contacts.b.CallPadListener;
import com.draroren.carassist.bt.contacts.c.CallHelper;
import com.draroren.carassist.bt.contacts.contactList.ContactListPage;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContactsMainFragment extends Fragment implements CallPadListener {

    private Context context;

    private View contentView;

    private View titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView callPadButton;

    private ContactsPagerAdapter pagerAdapter;

    /**
     * Both pages stay null until initPages runs, so refreshPages and the pad callbacks depend on
     * permissions having been granted first.
     */
    private CallHistoryPage callHistoryPage;
    private ContactListPage contactListPage;
    /**
     * Shared dial pad from CallPadDialog.getInstance; this fragment is its listener from
     * onViewCreated until onDestroyView.
     */
    public CallPadDialog presenter;

    /**
     * Set from outside; when true, the next onResume jumps to the contact list tab and clears the
     * flag, so later resumes keep whatever tab the user chose.
     */
    private boolean openPhoneBook = false;

    /**
     * Becomes true only after all four permissions are confirmed; it gates the delayed reload in
     * onResume.
     */
    private boolean permissionGranted = false;
    /**
     * Replaced by a new handler on each resume with permissions granted; cleared in onDestroyView
     * so queued reloads are dropped.
     */
    Handler pageHandler = null;

    public void setOpenPhoneBook(boolean isOpenPhoneBook) {
        Log.d("ContactsMainFragment", "[setOpenPhoneBook isOpenPhoneBook=]" + isOpenPhoneBook);
        this.openPhoneBook = isOpenPhoneBook;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflater's context for the permission checks, the dial pad and toasts;
        // onViewCreated relies on it already being set.
        context = inflater.getContext();
        contentView = inflater.inflate(ContactsResources.Layout.fragment_contacts_main, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Log.d("ContactsMainFragment", "debug [onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(ContactsResources.Ids.titleBar);
        tabLayout = view.findViewById(ContactsResources.Ids.mytab);
        viewPager = view.findViewById(ContactsResources.Ids.mViewPager);
        attachPresenter();
        // Must be looked up before checkPermissions, because initPages sets its click listener
        // when the permissions are already granted.
        callPadButton = view.findViewById(ContactsResources.Ids.ivCallPadCollapseButton);
        checkPermissions();
        // Paired with removeNlpResultListener in onDestroyView.
        VoiceManager.INSTANCE.addNlpResultListener(nlpListener);
    }

    private VoiceManager.OnNlpResultListener nlpListener = new VoiceManager.OnNlpResultListener() {
        @Override
        public boolean onNlpResult(@NotNull Semanteme semanteme) {
            // Returns false for every result without acting on it.
            return false;
        }
    };

    /**
     * Clears the pad's listener before dropping the reference; a null presenter is simply skipped.
     */
    private void detachPresenter() {
        if (presenter != null) {
            presenter.setListener(null);
        }
        presenter = null;
    }

    /**
     * Detaches any earlier pad before fetching the shared instance and registering this fragment
     * as its listener.
     */
    private void attachPresenter() {
        detachPresenter();
        presenter = CallPadDialog.getInstance(context);
        presenter.setListener(this);
    }

    @Override
    public void onResume() {
        Log.v("ContactsMainFragment", "[onResume]");
        super.onResume();
        if (permissionGranted) {
            // Reloads both pages 300 ms after resume; isAdded skips the reload if the fragment is
            // no longer attached by then.
            pageHandler = new Handler() {
                @Override
                public void handleMessage(@NotNull Message msg) {
                    super.handleMessage(msg);
                    if (isAdded()) {
                        refreshPages();
                    }
                }
            };
            pageHandler.sendEmptyMessageDelayed(0, 300);
        }

        if (openPhoneBook) {
            // Position 1 is the contact list, because initPages adds it second; false switches
            // without animation.
            viewPager.setCurrentItem(1, false);
            openPhoneBook = false;
        }
    }

    @Override
    public void onStop() {
        Log.d("ContactsMainFragment", "debug [onStop]");
        super.onStop();
    }

    /**
     * Re-queries the call log and contacts; it needs initPages to have run.
     */
    private void refreshPages() {
        callHistoryPage.reload();
        contactListPage.reload();
    }

    /**
     * Adds pages in tab order: call history at 0 and contacts at 1, which onInputChanged and
     * onHidden rely on. An offscreen limit of 2 keeps both page views attached, and
     * setupWithViewPager takes the tab titles from the adapter.
     */
    private void initPages() {
        pagerAdapter = new ContactsPagerAdapter();

        callHistoryPage = new CallHistoryPage(getLayoutInflater());
        contactListPage = new ContactListPage(getLayoutInflater());

        pagerAdapter.addPage(callHistoryPage.getTitle(), callHistoryPage.getView());
        pagerAdapter.addPage(contactListPage.getTitle(), contactListPage.getView());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // 处理拨号盘按钮点击
        callPadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggle();
            }
        });
    }

    @Override
    public void onInputChanged(String input) {
        // Routes dial pad text to the visible tab: filter2 on call history, filter on the contact
        // list.
        if (viewPager.getCurrentItem() == 0) {
            callHistoryPage.filter2(input);
        } else {
            contactListPage.filter(input);
        }
    }

    @Override
    public void onCallRequested(String input) {
        // The typed text is passed as both the number and the display name.
        refreshPages();
        CallHelper.placeCall(context, input, input);
    }

    @Override
    public void onShown() {
        contactListPage.onShown();
    }

    @Override
    public void onHidden() {
        contactListPage.onHidden();
        // Null clears the filter on the visible tab only; the other tab keeps whatever filter it
        // had.
        if (viewPager.getCurrentItem() == 0) {
            callHistoryPage.filter2(null);
        } else {
            contactListPage.filter(null);
        }
    }

    private void checkPermissions() {
        // If all four are already granted, the pages are built now. Otherwise the system request
        // is sent with code 0x65, and the pages wait for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        ) {
            permissionGranted = true;
            initPages();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
            }, 0x65);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this fragment's own request code are handled. Grant results follow the
        // order of the requested array, and on refusal the pages are never built and a toast
        // explains why.
        if (requestCode == 0x65) {
            // 检查是否允许读联系人
            if (grantResults.length >= 3
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                Log.i("ContactsMainFragment", "require read_contact permission success!");
                permissionGranted = true;
                initPages();
            } else {
                Log.e("ContactsMainFragment", "require read_contact permission fail!");
                Toast.makeText(context, "为了更好的为您服务，我们需要读取联系人和通话记录", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("ContactsMainFragment", "[onDestroyView]");
        super.onDestroyView();
        // Undoes the registrations from onViewCreated and onResume, so no callback reaches this
        // fragment after its view is gone.
        VoiceManager.INSTANCE.removeNlpResultListener(nlpListener);
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
        }
        pageHandler = null;
        detachPresenter();
    }
}
