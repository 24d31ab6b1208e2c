/*
 * Provides a custom title bar view: it inflates action_bar_classic into itself, looks up the home
 * button, title, refresh button and progress bar, and gives the title an Arabic font loaded from
 * assets. Clicks on either button are forwarded by view id to one OnDispatchClickListener. loading
 * and loaded swap the refresh button and the progress bar so only one of them is visible.
 */
package mobi.galteza.dotramadhan.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import mobi.galteza.dotramadhan.R;

public class ActionBarClassic extends LinearLayout implements View.OnClickListener {
	private OnDispatchClickListener mListenerClick;
	private View mConvertView;
	private ImageButton mHome;
	private ImageButton mButtonRefresh;
	private TextView mTitle;
	private ProgressBar mProgressBar;
	private Typeface typeFaceArab;
	public ActionBarClassic(Context context, AttributeSet attrs) {
		super(context, attrs);
			// Passing this as the root attaches the inflated layout as children of this
			// LinearLayout, so the later lookups search inside it.
			mConvertView = LayoutInflater.from(context).inflate(R.layout.action_bar_classic, this);
			mHome = (ImageButton) mConvertView.findViewById(R.id.ab_home);
			mTitle = (TextView) mConvertView.findViewById(R.id.ab_title);
			mButtonRefresh = (ImageButton) mConvertView.findViewById(R.id.ab_refresh);
			mProgressBar = (ProgressBar) mConvertView.findViewById(R.id.ab_loading);
			// The font file's asset path comes from a string resource, and the Typeface is created
			// again for each instance.
			typeFaceArab = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_title_arab5));
			mTitle.setTypeface(typeFaceArab);

			mHome.setOnClickListener(this);
			mButtonRefresh.setOnClickListener(this);		
	}
	public void loading() {
		mButtonRefresh.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void loaded() {
		mProgressBar.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
	}

	public void hideButtonRefresh() {
		mButtonRefresh.setVisibility(View.GONE);
	}
	
	public void setEnabledButtonRefresh(boolean b){
		mButtonRefresh.setEnabled(b);
	}

	public void hideButtonLoading() {
		mProgressBar.setVisibility(View.GONE);
	}

	public void setTitle(String _t) {
		mTitle.setText(_t);
	}


	@Override
	public void onClick(View v) {
		// The listener must be set with setOnDispatchClickListener before any click arrives, since
		// it is called without a null check.
		mListenerClick.onDispatchClick(v.getId());
		
	}
	
	/**
	 * Receives the clicked view's id, R.id.ab_home or R.id.ab_refresh, so one callback handles
	 * both buttons.
	 */
	public interface OnDispatchClickListener{
		public void onDispatchClick(int id);
	}
	
	public void setOnDispatchClickListener(OnDispatchClickListener v){
		
		mListenerClick = v;
	}
	
	/**
	 * Same effect as setEnabledButtonRefresh(true), with a log entry added; the home button is not
	 * affected.
	 */
	public void activerBoutton(){		
		mButtonRefresh.setEnabled(true);
		Log.i("Boutton Actif", " ***********************************************");
	}
	
	public void desactiverBoutton(){
		mButtonRefresh.setEnabled(false);
		Log.i("Boutton Inactif", " **********************************************");
	}
	
	/**
	 * Takes a drawable resource id, which replaces the home button's image.
	 */
	public void setHomeButton(int drawable){
		mHome.setImageResource(drawable);
	}
	
	public void setRefreshButton(int drawable){
		mButtonRefresh.setImageResource(drawable);
	}
	
}
