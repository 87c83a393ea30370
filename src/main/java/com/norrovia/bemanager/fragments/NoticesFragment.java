/*
 * Shows the signed-in user's notices in a list. Once the view exists, it requests them for the
 * session's user id, and the anonymous ResponseCallback turns the reply into either a filled
 * adapter or an empty state with an image. A spinner is shown while the request runs and is hidden
 * on every outcome, as long as the fragment is still attached.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.ManagerNoticeAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoticesFragment extends BaseFragment
{
	private ManagerNoticeAdapter adapter;
	private ListView listView;

	public static NoticesFragment newInstance()
	{
		return new NoticesFragment();
	}

	@Nullable
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	    final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.listado_generico_fondo, container, false);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		// Loading starts here rather than in onCreate because the callback writes into listView,
		// which is only looked up on the line above.
		loadNotices();
	}

	private void loadNotices()
	{
		setLoadingVisible(true);
		RestApiRequests.getUserNotice2(
				((BSManagerApp) getActivity().getApplication()).getSessionManager().getUserId(),
				new ResponseCallback(getActivity())
		{
			@Override public void success(final Object o, final Response response)
			{
				storeResponse((APIResponse) o, response);
			}

			@Override
			public void storeResponse(final APIResponse apiResponse,
					final Response response)
			{
				// The reply arrives asynchronously, and once the fragment is detached getString
				// and getActivity cannot be used, so the whole result is dropped in that case.
				if (isAdded())
				{
					setLoadingVisible(false);

					super.storeResponse(apiResponse, response);
					// super.storeResponse runs first and isFailed then picks the branch; a failed
					// reply shows the same empty image as an empty list and also calls showError.
					if (isFailed())
					{
						setEmptyStateWithImage(true, getString(R.string.notice_empty_data),
								R.drawable.msg_coach_entero_mute);
						showError();
					}
					else if (apiResponse != null && apiResponse.getData() != null
							&& !((List) apiResponse.getData()).isEmpty())
					{
						setEmptyState(false, "");
						// A new adapter is built for each successful reply, so the list shows only
						// the latest data; the host activity must be a BaseActivity, or the cast
						// below throws ClassCastException.
						adapter = new ManagerNoticeAdapter(getActivity(),
								(List) apiResponse.getData());
						listView.setAdapter(adapter);
						((BaseActivity) getActivity()).refreshUserData();
					}
					else
					{
						setEmptyStateWithImage(true, getString(R.string.notice_empty_data),
								R.drawable.msg_coach_entero_mute);
					}
				}
			}

			@Override public void failure(final RetrofitError retrofitError)
			{
				if (isAdded())
				{
					super.failure(retrofitError);
					setEmptyStateWithImage(true, getString(R.string.notice_empty_data),
							R.drawable.msg_coach_entero_mute);
					setLoadingVisible(false);
				}
			}
		});
	}

	@Override public void onResume()
	{
		super.onResume();
		ScreenTracker.sendScreenView("Avisos", getActivity());
	}
}
