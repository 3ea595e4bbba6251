/*
 * Shows this device's own data usage against its device limit: usage, limit, the amount left or
 * over, and the days until the quota resets, with a partial circle in proportion to usage. Like
 * the plan-wide fragment, it reads everything from the _account held by BaseFragment and rebuilds
 * the views in updateView on creation, on start and on refresh. When the account is not on a plan,
 * only the not-on-plan label stays visible.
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

public class DataUsage2Fragment extends BaseFragment {
	private static final String TAG = "DataUsage2Fragment";
	
	PartialCircleView _loader;
	
	TextView _usage;
	TextView _remain;
	TextView _yourLimitCircle;
	TextView _yourLimitLabel;
	TextView _yourUsageLabel;
	TextView _daysLabel;
	TextView _notInPlanLabel;
	ImageView _bottomCircleImage;
	
	public static DataUsage2Fragment getInstance(){
		Bundle bundle = new Bundle();
		DataUsage2Fragment fragment = new DataUsage2Fragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.data_usage_two, container, false);

		_loader = (PartialCircleView)layout.findViewById(R.id.partial_circle_view);
		_usage = (TextView)layout.findViewById(R.id.right_circle);
		_remain = (TextView)layout.findViewById(R.id.bottom_circle_text);
		_yourLimitCircle = (TextView)layout.findViewById(R.id.left_circle);
		_yourLimitLabel = (TextView)layout.findViewById(R.id.yourLimitTwoLabel);
		_yourUsageLabel = (TextView)layout.findViewById(R.id.yourUsageTwoLabel);
		_daysLabel = (TextView)layout.findViewById(R.id.days_left);
		_notInPlanLabel = (TextView)layout.findViewById(R.id.notOnPlanLabel);
		_bottomCircleImage = (ImageView)layout.findViewById(R.id.bottom_circle);
		
		// updateView runs before the days label is set below, so that text stays until updateView
		// runs again from onStart or refresh.
		updateView();
		
    	TextView daysLabel = (TextView)layout.findViewById(R.id.days_left);
    	daysLabel.setText(getString(R.string.x_days_left, 5));
    	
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
	
	private void updateView()
	{
	
		try 
		{					
			if (_account.getIsOnPlan()) {
					_usage.setVisibility(View.VISIBLE);
					_remain.setVisibility(View.VISIBLE);
	
					_loader.setVisibility(View.VISIBLE);
					_yourLimitCircle.setVisibility(View.VISIBLE);
					_yourLimitLabel.setVisibility(View.VISIBLE);
					_yourUsageLabel.setVisibility(View.VISIBLE);	
					_daysLabel.setVisibility(View.VISIBLE);
					_bottomCircleImage.setVisibility(View.VISIBLE);
					
					_notInPlanLabel.setVisibility(View.GONE);
			    	long remainingData = _account.getDeviceLimit() - _account.getDeviceUsage();
			    	
			    	// The arc follows the same rule as the plan view but per device: 300 used of a
			    	// 600 limit gives 180 degrees. A zero limit makes the int cast yield
			    	// Integer.MAX_VALUE or 0.
			    	double angle = Math.abs((double)_account.getDeviceUsage()/(_account.getDeviceLimit()) * 360);
			    	_loader.setDegree((int)angle);
					
			    	// Over the limit, only the usage circle turns red, and the label shows the
			    	// overrun as a positive amount, so 700 used of 600 shows 100 with the
			    	// over-limit text.
			    	if(remainingData < 0){
			    		_usage.setBackgroundResource(R.drawable.red_circle);
			    		_remain.setText(Html.fromHtml(getDataLabel(Math.abs(remainingData)) + "<br />" + getString(R.string.x_mb_over_limit)));
				    } else {
				    	_usage.setBackgroundResource(R.drawable.green_circle);
				    	_remain.setText(Html.fromHtml(getDataLabel(Math.abs(remainingData)) + "<br />" + getString(R.string.x_mb_left)));
				    }
	
					_usage.setText(getDataLabel(_account.getDeviceUsage()));
					_yourLimitCircle.setText(getDataLabel(_account.getDeviceLimit()));
					// The division truncates as in the plan view, but there is no single-day
					// branch here, so 0 or a negative count is printed as it is.
					long daysLeft = (_account.getQuotaResetDate() - new Date().getTime())/86400000L; // milliseconds/milliseconds in a day
					_daysLabel.setText(getString(R.string.x_days_left, String.valueOf(daysLeft)));
			
			} else { // not on plan so only show the not-on-plan label
				_usage.setVisibility(View.GONE);
				_remain.setVisibility(View.GONE);

				_loader.setVisibility(View.GONE);
				_yourLimitCircle.setVisibility(View.GONE);
				_yourLimitLabel.setVisibility(View.GONE);
				_yourUsageLabel.setVisibility(View.GONE);	
				_daysLabel.setVisibility(View.GONE);
				_bottomCircleImage.setVisibility(View.GONE);
				
				_notInPlanLabel.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			// Any exception, including one from a null _account, is logged, and the update stops
			// at that point.
			NotifyMDMService.getInstance().getLogUtilities().logException(ex, TAG, "DataUsage1Fragment.updateView");
		}
    }
}
