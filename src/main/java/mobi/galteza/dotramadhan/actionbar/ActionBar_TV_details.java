/*
 * A custom action bar view that inflates its own layout, holds the home button, the share button
 * and the title text, and passes clicks on either button to one listener registered from outside.
 * This view handles both button clicks itself, so the listener tells them apart only by the view
 * id it receives.
 */
package mobi.galteza.dotramadhan.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.galteza.dotramadhan.R;

public class ActionBar_TV_details extends LinearLayout implements View.OnClickListener {
	private OnDispatchClickListener mListenerClick;
	private View mConvertView;
	private ImageButton mButtonHome;
	private ImageButton mButtonShare;
	public TextView mTitle;

	public ActionBar_TV_details(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as the root attaches the layout's children to this LinearLayout
		// and returns this view, so the findViewById calls below search this view's own children.
		mConvertView = LayoutInflater.from(context).inflate(R.layout.action_bar_tv_details, this);
		mButtonHome = (ImageButton) mConvertView.findViewById(R.id.ab_home);
		mTitle = (TextView) mConvertView.findViewById(R.id.ab_title);
		mButtonShare = (ImageButton) mConvertView.findViewById(R.id.ab_share);
		mButtonHome.setOnClickListener(this);
		mButtonShare.setOnClickListener(this);
	}

	public void setTitle(String _t) {
		mTitle.setText(_t);
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id, either R.id.ab_home or R.id.ab_share, is the only value the
		// listener receives.
		mListenerClick.onDispatchClick(v.getId());
	}

	public interface OnDispatchClickListener{
		public void onDispatchClick(int id);
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v){
		mListenerClick = v;
	}
}
