/*
 * Shows data usage for the whole plan of the current account: the plan limit, this device's usage,
 * other devices' usage, the amount left or over, and the days until the quota resets, with a
 * partial circle drawn in proportion to usage. All values come from the _account held by
 * BaseFragment and are formatted with getDataLabel. updateView runs on view creation, on start and
 * on each refresh, which onResume triggers. When the account is not on a plan, it hides everything
 * except the not-on-plan label.
 */
package net.rendador.notifymdm.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.services.NotifyMDMService;

public class DataUsage1Fragment extends BaseFragment {
	private static final String TAG = "DataUsage1Fragment";
	
	PartialCircleView _loader;
	
	TextView _myUsage;
	TextView _otherUsage;
	TextView _remainingUsage;
	TextView _planLimitCircle;
	TextView _planLimitLabel;
	TextView _yourUsageLabel;
	TextView _daysLabel;
	TextView _notInPlanLabel;
	TextView _usageByOthersLabel;
	ImageView _bottomCircleImage;
	
	/**
	 * The arguments bundle is empty; the fragment reads all of its data from the account.
	 */
	public static DataUsage1Fragment getInstance(){
		Bundle bundle = new Bundle();
		DataUsage1Fragment fragment = new DataUsage1Fragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.data_usage_one, container, false);

		_loader = (PartialCircleView)layout.findViewById(R.id.partial_circle_view);
		_myUsage = (TextView)layout.findViewById(R.id.center_circle);
		_otherUsage = (TextView)layout.findViewById(R.id.right_circle);
		_remainingUsage = (TextView)layout.findViewById(R.id.bottom_circle_text);
		_planLimitCircle = (TextView)layout.findViewById(R.id.left_circle);
		_notInPlanLabel = (TextView)layout.findViewById(R.id.notOnPlanLabel);
		_usageByOthersLabel = (TextView)layout.findViewById(R.id.usageByOthersOneLabel);
		_planLimitLabel = (TextView)layout.findViewById(R.id.planLimitOneLabel);
		_yourUsageLabel = (TextView)layout.findViewById(R.id.yourUsageOneLabel);
		_daysLabel = (TextView)layout.findViewById(R.id.days_leftOneLabel);
		_bottomCircleImage = (ImageView)layout.findViewById(R.id.bottom_circle);
		
		// These are initial texts; updateView below replaces them when the account is on a plan
		// and hides them otherwise.
		_remainingUsage.setText(getString(R.string.x_mb_left, String.valueOf(0)));
    	TextView daysLabel = (TextView)layout.findViewById(R.id.days_leftOneLabel);
    	daysLabel.setText(getString(R.string.x_days_left, 5));
    	
    	updateView();
		return layout; 
	}
	
	@Override
	public void onStart(){
    	super.onStart();
    	updateView();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void refresh(){
		super.refresh();
		updateView();
	}
	
	private void updateView() {
		try {
			if (_account.getIsOnPlan()) {
					_notInPlanLabel.setVisibility(View.GONE);
					
					_loader.setVisibility(View.VISIBLE);
					
					_myUsage.setVisibility(View.VISIBLE);
					_otherUsage.setVisibility(View.VISIBLE);
					_remainingUsage.setVisibility(View.VISIBLE);
					_planLimitCircle.setVisibility(View.VISIBLE);
					_usageByOthersLabel.setVisibility(View.VISIBLE);
					_planLimitLabel.setVisibility(View.VISIBLE);
					_yourUsageLabel.setVisibility(View.VISIBLE);	
					_daysLabel.setVisibility(View.VISIBLE);
					_bottomCircleImage.setVisibility(View.VISIBLE);
			    					
			    	long totalPlanUsage = _account.getTotalPlanUsage();
					long remainingData = _account.getPlanLimit() - totalPlanUsage;
					
					// The arc shows usage as a share of the full circle: 750 used of a 1000 limit
					// gives 0.75 × 360 = 270 degrees, and 1200 of 1000 gives 432. With a zero
					// limit, the division yields infinity or NaN, which the int cast turns into
					// Integer.MAX_VALUE or 0.
					double angle = Math.abs((double)totalPlanUsage/(_account.getPlanLimit()) * 360);
					_loader.setDegree((int)angle);
					// A negative remainder means the plan is over its limit. Both circles turn red
					// and the label shows the overrun as a positive amount, so 1200 used of 1000
					// shows 200 with the over-limit text.
					if(remainingData < 0){
						_myUsage.setBackgroundResource(R.drawable.red_circle);
						_otherUsage.setBackgroundResource(R.drawable.red_circle);

						_remainingUsage.setText(Html.fromHtml(getDataLabel(Math.abs(remainingData)) + "<br />" + getString(R.string.x_mb_over_limit)));
					}
					else
					{
						_myUsage.setBackgroundResource(R.drawable.green_circle);
						_otherUsage.setBackgroundResource(R.drawable.green_circle);
						_remainingUsage.setText(Html.fromHtml(getDataLabel(Math.abs(remainingData)) + "<br />" + getString(R.string.x_mb_left)));
					}
					_planLimitCircle.setText(getDataLabel(_account.getPlanLimit()));	
					_myUsage.setText(getDataLabel(_account.getDeviceUsage()));
					// The other devices' share is the plan total minus this device's usage.
					_otherUsage.setText(getDataLabel(_account.getTotalPlanUsage()-_account.getDeviceUsage()));
					
					// Integer division truncates, so 36 hours to the reset gives 1 and 20 hours
					// gives 0; a reset date already past gives a negative value.
					long daysLeft = (_account.getQuotaResetDate() - new Date().getTime())/86400000L; // milliseconds/milliseconds in a day
					// Zero or negative day counts fall to the single-day label.
					if(daysLeft < 1 ){
						_daysLabel.setText(getString(R.string.DAYS_ONE_LABEL));
					} else {
						_daysLabel.setText(getString(R.string.x_days_left, String.valueOf(daysLeft)));
					}
			} else { // not on plan so only show the not-on-plan label
				_loader.setVisibility(View.GONE);
				
				_myUsage.setVisibility(View.GONE);
				_otherUsage.setVisibility(View.GONE);
				_remainingUsage.setVisibility(View.GONE);
				_planLimitCircle.setVisibility(View.GONE);
				_usageByOthersLabel.setVisibility(View.GONE);
				_planLimitLabel.setVisibility(View.GONE);
				_yourUsageLabel.setVisibility(View.GONE);	
				_daysLabel.setVisibility(View.GONE);
				_bottomCircleImage.setVisibility(View.GONE);
				
				_notInPlanLabel.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			// Any exception, including one from a null _account, is logged, and the views keep
			// whatever state they had reached when it was thrown.
			NotifyMDMService.getInstance().getLogUtilities().logException(ex, TAG, "updateView()");
		}

    }
}
