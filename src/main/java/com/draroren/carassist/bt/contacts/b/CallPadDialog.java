/*
 * Shows a phone keypad as a full-width dialog pinned near the bottom of the screen, kept as a
 * single shared instance that is rebuilt when a different context asks for it. Grid taps are
 * turned into commands by CallPadKeys and handled here: digits are appended to the number field,
 * backspace trims it, and dial clears the field and dismisses before passing the number on.
 * Showing and hiding slide the keypad layout vertically over 300 ms. The dialog's start and stop
 * tell the registered CallPadListener when it appears or disappears, and edits and accepted call
 * requests are reported to it too.
 */
package com.draroren.carassist.bt.contacts.b;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draroren.carassist.bt.contacts.R;

/**
 * Bottom-anchored single-instance keypad dialog. The first non-null context builds it, and a
 * different context later builds a new one in its place.
 */
public class CallPadDialog extends Dialog {
	private static final String tag = CallPadDialog.class.getSimpleName();
	/**
	 * Shared instance returned by getInstance; replaced whenever a context other than its owner
	 * asks for it.
	 */
	private static CallPadDialog instance;
	
	private Context context;
	/**
	 * Context given to getInstance, compared by identity to decide whether the shared instance can
	 * be reused.
	 */
	private Context owner;
	private EditText phoneInput;
	private GridView keyGrid;
	private LinearLayout keypadLayout;
	private CallPadListener listener;
	private View collapseButton;
	/**
	 * Gap between the dialog and the screen bottom in dp, converted to pixels in
	 * applyWindowLayout.
	 */
	private int bottomOffset = 55; //dp
	
	private CallPadDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	/**
	 * Returns null for a null context. A context other than the current owner gets a fresh dialog,
	 * and the previous listener is carried over so callers need not register again.
	 */
	public static synchronized CallPadDialog getInstance(Context context) {
		if (null == context) {
			return null;
		}
		if (instance == null || instance.owner != context) {
			CallPadListener previous = (instance != null) ? instance.listener : null;
			instance = new CallPadDialog(context, R.style.CallPadDialog);
			instance.owner = context;
			instance.listener = previous;
		}
		
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_callpad_view);
		
		// Read before applyWindowLayout, which needs it to convert the bottom offset to pixels;
		// bindViews must also run before setupKeypad, which uses the bound views.
		context = getContext();
		
		applyWindowLayout();
		bindViews();
		setupKeypad();
	}
	
	/**
	 * Converts with the display density and truncates toward zero, e.g. 55 dp at density 1.5 gives
	 * 82.5, returned as 82.
	 */
	public static int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}
	
	private void applyWindowLayout() {
		Window window = getWindow();
		View view = window.getDecorView();
		view.setPadding(0, 0, 0, 0);
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// With bottom gravity, y lifts the window up from the screen bottom rather than down from
		// the top.
		params.y = dpToPx(bottomOffset, context);
		
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
	}

	private void bindViews() {
		keypadLayout = (LinearLayout) findViewById(R.id.llCallPadKeyboard);
		collapseButton = (View) findViewById(R.id.collapseOrOpenKeyboardButton);
		phoneInput = (EditText) findViewById(R.id.etPhoneNumber);
		keyGrid = (GridView) findViewById(R.id.gvCallPad);
		
		collapseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideAnimated();
			}
		});
	}
	
	@Override
	protected void onStart() {
		Log.d(tag, "[onStart]");
		super.onStart();
		// onStart runs each time the dialog is shown, so the listener hears every appearance;
		// onStop pairs with it on dismiss.
		if (null != listener) {
			listener.onShown();
		}
	}
	
	@Override
	protected void onStop() {
		Log.d(tag, "[onStop]");
		super.onStop();
		if (null != listener) {
			listener.onHidden();
		}
	}
	
	public void setListener(CallPadListener listener) {
		this.listener = listener;
	}
	
	public void toggle() {
		Log.d(tag, "[toggleCallPad] isShow=" + isShowing());
		if (isShowing()) {
			hideAnimated();
		} else {
			showAnimated();
		}
	}
	
	public void showAnimated() {
		if (isShowing()) {
			return;
		}
		
		// keypadLayout is bound only in onCreate, which runs on the first show(), so the very
		// first show has nothing to animate.
		View view = keypadLayout;
		if (view == null) {
			// no animation
			show();
			return;
		}
		
		// Starts the keypad pushed down by its own height, out of view, then slides it up to its
		// normal place.
		float yStart = view.getHeight();
		float yStop = 0.0f;
		if (view.getTranslationY() != yStart) {
			view.setTranslationY(yStart);
		}
		
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", yStart, yStop).setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
		
		show();
	}
	
	public void hideAnimated() {
		// Nothing to do if already hidden; when showing, onCreate has run, so keypadLayout is
		// bound.
		if (!isShowing()) {
			return;
		}
		
		// Slides the keypad down from 0 to its full height and dismisses only once the animated
		// value equals that height, so the window stays until the keypad is out of sight.
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, keypadLayout.getHeight());
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(300);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float x = (float)animation.getAnimatedValue();
				keypadLayout.setTranslationY(x);
				if (x == keypadLayout.getHeight()) { // fully slid out
					dismiss();
				}
			}
		});
		
		animator.start();
	}
	
	public void setupKeypad() {
		phoneInput.setInputType(InputType.TYPE_NULL); // hide system input keyboard
		
		// Key labels and backgrounds come from the shared CallPadKeys, which keeps whichever
		// context first created it.
		final CallPadKeys keys = CallPadKeys.getInstance(context);
		
		// A transparent selector removes the grid's default press highlight.
		keyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //绑定数据
		keyGrid.setAdapter(keys.createAdapter());
		//为每个项目绑定监听器
		keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position becomes a command: 0 to 9 are digits, 100 dials, 101 deletes.
				int key = keys.toCommand(position);
				handleKey(key);
			}
		});
	}
	
	private void handleKey(int key) {
		// Works on a copy of the field's text and writes the result back, so each key rebuilds the
		// whole string.
		StringBuilder phone = new StringBuilder(phoneInput.getText().toString());
		
		if (key == 101) { // backspace to delete a char
			if (phone.length() > 1) {
				phone = phone.deleteCharAt(phone.length() - 1);
			} else {
				// Reached for lengths 0 or 1; StringBuilder clamps the end index, so on an empty
				// number delete(0, 1) leaves it empty and the listener still gets an empty string.
				phone = phone.delete(0, 1);
			}
			phoneInput.setText(phone);
			if (null != listener) {
				listener.onInputChanged(phone.toString());
			}
		} else if (key == 100) { // do call
			if (TextUtils.isEmpty(phone.toString())) {
				Toast.makeText(context, "请输入有效电话号码", Toast.LENGTH_SHORT).show();
			} else {
				// phone was copied before clearing, so the listener still receives the full number
				// after the field is emptied and the dialog closed.
				clearInput();
				dismiss();
				
				if (null != listener) {
					listener.onCallRequested(phone.toString());
				}
			}
		} else {
			// Appends the int's decimal form, so key 7 adds the character 7.
			phone.append(key);
			phoneInput.setText(phone);
			if (null != listener) {
				listener.onInputChanged(phone.toString());
			}
		}
	}
	
	public void clearInput() {
		// Guards calls made before onCreate has bound the views.
		if (null == phoneInput) {
			return;
		}
		
		phoneInput.setText("");
	}
}
