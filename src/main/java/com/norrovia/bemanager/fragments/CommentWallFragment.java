/*
 * Shows a league's comment wall as a paged list and lets the signed-in team post, like, dislike,
 * report or hide comments. onCreate reads the team, league and round from the arguments and loads
 * this team's stored marks from a local vote cache. onActivityCreated starts the first
 * loadComments call, and scrolling asks for further offsets. Each response passes through
 * filterComments, which drops hidden comments and merges the cached marks, before it reaches
 * CommentAdapter. Votes, reports and hides write new marks to the same cache. A new post is sent
 * through sendComment, and the list is then reloaded from offset 0.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.adapters.spinner.ReportOptionsSpinnerAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.commentlikes.CommentLikesManager;
import com.norrovia.bemanager.commentlikes.CommentLikesOpenHelper;
import com.norrovia.bemanager.listeners.EndlessScrollListener;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.WriteCommentDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Comment;
import com.norrovia.bemanager.models.CommentLike;
import com.norrovia.bemanager.models.ReportOptions;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.VoteResult;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.RelativeDate;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Comment wall of a league: lists the comments and lets the team post, vote,
 * report or hide them.
 */
public class CommentWallFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Bound in onViewCreated; the paging scroll listener is replaced on every full reload.
     */
    ListView           listView;
    /**
     * Created only when null in onViewCreated, so it outlives view recreation and keeps its rows;
     * onActivityCreated uses its count to decide whether to fetch.
     */
    CommentAdapter     commentAdapter;
    /**
     * Write dialog opened by the floating button; both sendComment callbacks dismiss it when the
     * request ends.
     */
    WriteCommentDialogFragment commentDialog;
    /**
     * Passed on to the team detail screen as the current round; null when the arguments lack
     * either id.
     */
    String             round;
    /**
     * Comment id to the stored up-vote count for marks of type 1 (like), filled by loadStoredVotes
     * and read by filterComments.
     */
    HashMap<String,String> likesMap;
    /**
     * Same as likesMap but for type 2 (dislike) marks and down-vote counts.
     */
    HashMap<String,String> dislikesMap;
    /**
     * Ids of comments this team reported (type 3); only the flag is restored from it.
     */
    List<String> reportedIds;
    /**
     * Ids of comments this team hid (type 4); filterComments leaves these out of every page.
     */
    List<String> hiddenIds;

    /**
     * Both ids stay 0 unless the arguments carry both keys.
     */
    private long       leagueId;
    private long       teamId;
    /**
     * Replaced on every loadStoredVotes call; voteComment and the hide action re-init the manager
     * with whichever helper is current.
     */
    private CommentLikesOpenHelper cacheHelper;

    final int          emptyIcon = R.drawable.msg_coach_entero_mute;
    /**
     * Key under which the refresh icon is added to the host toolbar and later removed in onDetach.
     */
    private String toolbarTag="RESET";
	/**
	 * Stops duplicate posts: set when a send starts and cleared in both the response and failure
	 * callbacks, so taps in between do nothing.
	 */
	boolean loading = false;

    /**
     * The argument keys must match the ones onCreate checks, or the ids stay 0.
     */
    public static CommentWallFragment newInstance(long teamId, long leagueId, String round) {
        CommentWallFragment fragment = new CommentWallFragment();

        Bundle bundle = new Bundle();

        bundle.putString("round", round);
        bundle.putLong("com.norrovia.bemanager.extras.league_id", leagueId);
        bundle.putLong("com.norrovia.bemanager.extras.teamId", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override public void onResume() {
		super.onResume();
		// Reports a screen view on every resume, not only on first creation.
		ScreenTracker.sendScreenView("Mi equipo - Muro", getActivity());
	}
	@Override public void onDetach() {
		// The refresh view lives on the activity's toolbar, not in this fragment's layout, so it
		// is removed here or it would stay after the fragment leaves.
		CustomToolBarActivity act= (CustomToolBarActivity) getActivity();
		if(act.hasActionView(toolbarTag))
			act.removeActionView(toolbarTag);

		super.onDetach();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomToolBarActivity) getActivity()).setToolBarTitle(getActivity().getResources().getString(R.string.page_muro).toUpperCase());
        ImageView refresh = new ImageView(getActivity().getApplicationContext());
        refresh.setImageResource(R.drawable.ic_head_refresh_selector);
		// Refresh always reloads from offset 0, which clears the list first.
		View.OnClickListener clickRefresh = new View.OnClickListener() { @Override public void onClick(View arg0) { loadComments(0); }};
        ((CustomToolBarActivity)getActivity()).addTaggedActionViewAt(refresh, clickRefresh,toolbarTag, 0);

        Bundle args = getArguments();
        // Both ids must be present; with either missing, leagueId and teamId stay 0 and round
        // stays null.
        if(args!=null && args.containsKey("com.norrovia.bemanager.extras.league_id") && args.containsKey("com.norrovia.bemanager.extras.teamId")) {
            leagueId = args.getLong("com.norrovia.bemanager.extras.league_id");
            teamId = args.getLong("com.norrovia.bemanager.extras.teamId");
            round = args.getString("round");
        }
        // Runs after teamId is set because every cache query is keyed by the team id; called
        // earlier it would read marks for team 0.
        loadStoredVotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.norrovia.bemanager.R.layout.wall_comment_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Reuses the existing adapter after view recreation, so rows already loaded come back
        // without a new request.
        if(commentAdapter == null)
            commentAdapter = new CommentAdapter( getActivity());

        listView               = (ListView) v.findViewById(com.norrovia.bemanager.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(commentAdapter);

        // Asks for the next page as an offset of (firstvisible - 1) * 20: firstvisible 3 gives
        // offset 40, and 1 gives 0, which loadComments treats as a full reload.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int firstvisible, int lastvisible){
                loadComments((firstvisible-1)*20);
            };
        });

        // Bottom padding of 85 dp with clipping off lets the last rows scroll clear of the
        // floating button.
        listView.setPadding(0, 0, 0, (int)DisplayUtils.dpToPx(85));
        listView.setClipToPadding(false);
	    FloatingActionButton mFab = (FloatingActionButton) v.findViewById(R.id.wall_comment_list_fragment_fab);
        mFab.attachToListView(listView);
        mFab.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				SessionManager sm = ((BSManagerApp)getActivity().getApplication()).getSessionManager();
				// Without a session manager the button does nothing; with one, the dialog is
				// prefilled with the user's name and avatar.
				if(sm != null) {
					commentDialog = WriteCommentDialogFragment.newInstance(sm.getUsername(),sm.getAvatar());
					commentDialog.show(getFragmentManager() , WriteCommentDialogFragment.class
							.getSimpleName());
					// The dialog stays open with a progress indicator after send; sendComment's
					// callbacks dismiss it.
					commentDialog.setCommentListener(new WriteCommentDialogFragment.CommentSubmitListener() {
						@Override public void onCommentSent(String comment) {
							commentDialog.showProgress(true);
							sendComment(comment);
						}
					});

				}
			}
		});

        // The empty state starts hidden and is only shown once a response leaves the list empty.
        setEmptyStateWithImage(false, getString(R.string.empty_wall_comments),emptyIcon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches only when the adapter is empty, so a kept adapter is not reloaded; the loading
        // indicator is hidden again by the callbacks.
        if(commentAdapter!=null && commentAdapter.getCount()==0){
            loadComments(0);
            setLoadingVisible(true);
        }
    }

    /**
     * Tapping a comment opens the detail screen of the team that wrote it; comments from this team
     * are ignored. Ids are compared as strings, ignoring case.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = commentAdapter.getItem(position);
        if(comment != null){
            if(!comment.getTeam_id().equalsIgnoreCase(String.valueOf(teamId))) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.norrovia.bemanager.extras.message_subject", true);
                // The author's team id is sent as a string, and this team's id is sent as the
                // owner id so the detail screen knows who is viewing.
                bundle.putString("com.norrovia.bemanager.extras.teamId", comment.getTeam_id());
                bundle.putString("com.norrovia.bemanager.extras.team_current_round", round);
                bundle.putString("com.norrovia.bemanager.extras.team_owner_id", String.valueOf(teamId));

                Intent i = new Intent(getActivity(), TeamDetailRoundActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        }
    }

    /**
     * The argument is an item offset passed straight to the API. Offset 0 means a full reload: the
     * adapter is cleared at once and again when the response arrives.
     */
    private void loadComments(int page){
        if (page == 0)
            commentAdapter.clear();
        RestApiRequests.loadCompetitionComments(page, leagueId, new Callback() {
            // The raw response is cast to a list of comments before handling.
            @Override public void success(Object o, Response response) { handleComments((APIResponse<List<Comment>>) o, response); }
            public void handleComments(APIResponse<List<Comment>> APIComments, Response response) {
                // Responses can arrive after the fragment is detached; without this check
                // getActivity and getString would have no host.
                if(isAdded()) {
                    // A server error shows its message as a toast and leaves the current rows
                    // untouched.
                    if (APIComments.getError() != null) {
                        Toast.makeText(getActivity(), APIComments.getError(), Toast.LENGTH_SHORT).show();
                        setLoadingVisible(false);
                    } else {
                        if (APIComments.getData() != null) {
                            if (page == 0) {
                                // Clearing again on arrival means the list holds only this
                                // response's rows, even if items were added while the request was
                                // pending.
                                commentAdapter.clear();
                                // Reloads the cache so marks saved since the last load, such as
                                // new hides, are applied by filterComments.
                                loadStoredVotes();
                                // A new listener instance, so no scroll state from the old one
                                // carries over into the fresh list.
                                listView.setOnScrollListener(new EndlessScrollListener() {
                                    @Override
                                    public void onLoadMore(int firstvisible, int lastvisible) {
                                        loadComments((firstvisible - 1) * 20);
                                    }

                                    ;
                                });
                            }
                            // Hidden comments never reach the adapter; the rest carry the merged
                            // like, dislike and report flags.
                            commentAdapter.addAllItems(filterComments(APIComments.getData()));
                            commentAdapter.notifyDataSetChanged();

                            // Checked after filtering, so a page made up only of hidden comments
                            // still shows the empty state.
                            if (commentAdapter.getCount() == 0) {
                                setEmptyStateWithImage(true, getString(R.string.empty_wall_comments),emptyIcon);
                            } else {
                                setEmptyState(false, null);
                            }
                        }
                        // Runs whenever there was no server error, including when data is null.
                        setLoadingVisible(false);
                    }
                }
            }
            // Network or conversion failures show a generic error toast; the list is left as it
            // was.
            @Override public void failure(RetrofitError retrofitError) {
                if(isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    setLoadingVisible(false);
                }
            }
        });
    }
    /**
     * Ignored while a send is pending. The session hash goes with the team, league and text to the
     * post request.
     */
    private void sendComment(String comment){
    	if(!loading) {
		    loading = true;
		    SessionManager session = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
		    String hash            = session.getHash();

		    RestApiRequests.postCommentFromCompetition2(teamId, leagueId, comment, hash, new ResponseCallback(getActivity()) {
			    @Override public void success(Object o, Response response) { storeResponse((APIResponse<Status>) o, response); }

			    @Override public void storeResponse(APIResponse status, Response response) {
				    // The parent callback processes the response first; isFailed and showError
				    // below come from it.
				    super.storeResponse(status, response);
				    // The flag is cleared and the dialog dismissed before the isAdded check, so a
				    // later send still works even if this fragment was detached.
				    setLoadingVisible(false);
				    loading = false;
				    if (commentDialog != null) commentDialog.dismiss();
				    if (isAdded() && status != null) {
					    if (isFailed()) showError();
					    else {
						    Status data = (Status) status.getData();
						    // Any status other than "ok" (case-insensitive), or a missing one,
						    // shows an error dialog.
						    if (data == null || data.getStatus() == null || !data.getStatus().equalsIgnoreCase("ok")) {
							    ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
							    dialog.setTitle(getActivity()
									    .getResources().getString(R.string.error));
							    dialog.setMessage(getActivity()
									    .getResources().getString(R.string.comentario_error));
							    dialog.setIconType(3);
							    dialog.show(getFragmentManager(), ManagerDialogFragment.class
									    .getSimpleName());
						    }
						    // Reloads from offset 0 in both the ok and the error case, so the wall
						    // reflects the server's state.
						    loadComments(0);
					    }
				    }
			    }
			    // On failure the flag is cleared and the dialog closed so the user can try again.
			    @Override public void failure(RetrofitError error) {
				    super.failure(error);
				    setLoadingVisible(false);
				    if (commentDialog != null) commentDialog.dismiss();
				    loading = false;
			    }
		    });
	    }
    }
    /**
     * type is 1 like, 2 dislike or 3 report; Comment.getApiActionFromType turns it into the action
     * string the API expects.
     */
    private void voteComment(Comment comment, int type){
        setLoadingVisible(true);
        String newType = Comment.getApiActionFromType(type);
        String hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
        RestApiRequests.commentAction2(comment.getId(), newType, hash, new Callback() {
            @Override public void success(Object o, Response response) {
                handleVote((APIResponse<VoteResult>) o, response);
            }
            public void handleVote(APIResponse<VoteResult> data, Response response){
                // The indicator is hidden before the isAdded check, so it is cleared even when the
                // fragment has gone.
                setLoadingVisible(false);
                if(isAdded()) {
                    // A server-side error is shown in a dialog with the server's message and a
                    // single accept button.
                    if (data.hasError()) {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                        dialog.setTitle(getString(R.string.error));
                        dialog.setMessage(data.getError());
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View v, String tag,
                                                        Object attachedObject) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    } else {
                        // The comment and cache change only when the server returned vote data.
                        if (data.getData() != null) {
                            // The cache entry records the vote type and the counts after this
                            // vote. Its id is the team id narrowed to int, which ties the mark to
                            // the team that cast it.
                            CommentLike likeComment = new CommentLike();
                            likeComment.setId((int) teamId);
                            likeComment.setCommentId(String.valueOf(comment.getId()));
                            likeComment.setTypeValue(type);

                            // A like stores the returned count as votes_up and a dislike as
                            // votes_down; a report only sets the flag. Other types change neither.
                            switch (type) {
                                case 1:
                                    comment.setIsLike(true);
                                    comment.setVotes_up(data.getData().getVotes());
                                    break;
                                case 2:
                                    comment.setIsDislike(true);
                                    comment.setVotes_down(data.getData().getVotes());
                                    break;
                                case 3:
                                    comment.setIsReported(true);
                                    break;
                            }
                            // Both counts are saved with the mark, so a later reload can fall back
                            // on them.
                            likeComment.setVotes_up(comment.getVotes_up());
                            likeComment.setVotes_down(comment.getVotes_down());

                            // The manager is initialised again with this fragment's helper before
                            // saving, because loadStoredVotes replaces cacheHelper on every full
                            // reload.
                            CommentLikesManager.init(cacheHelper);
                            CommentLikesManager.getInstance().saveLike(likeComment);
                            // Redraws the rows so the voted comment shows its selected state and
                            // loses its vote handlers.
                            if (commentAdapter != null)
                                commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if(isAdded()) {
                    setLoadingVisible(false);
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View v, String tag, Object attachedObject) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Builds the list that is actually shown. Any comment whose id is in hiddenIds is skipped.
     * Locally stored like, dislike and report marks are copied onto the others. A null input gives
     * an empty list. The cache maps must already be loaded by loadStoredVotes.
     */
    private List<Comment> filterComments(List<Comment> comments) {
        List<Comment> filteredComments = new ArrayList<Comment>();
        if (comments != null) {
            for (Comment comment : comments) {
                if (!hiddenIds.contains(String.valueOf(comment.getId()))) {
                    // The cached count wins only when it is larger. For example, cached "5" with
                    // server "3" shows 5, while server "7" keeps 7.
                    if (likesMap.containsKey(String.valueOf(comment.getId()))) {
                        comment.setIsLike(true);
                        int votesLocal = AppUtils.parseIntOrZero(likesMap.get(String.valueOf(comment.getId())));
                        int votesCache = AppUtils.parseIntOrZero(comment.getVotes_up());
                        if(votesCache < votesLocal){
                            comment.setVotes_up(likesMap.get(String.valueOf(comment.getId())));
                        }
                    }

                    // Same rule for down-votes: the larger of the cached and server counts is
                    // shown.
                    if (dislikesMap.containsKey(String.valueOf(comment.getId()))) {
                        comment.setIsDislike(true);
                        int votesLocal = AppUtils.parseIntOrZero(dislikesMap.get(String.valueOf(comment.getId())));
                        int votesCache = AppUtils.parseIntOrZero(comment.getVotes_down());
                        if(votesCache < votesLocal){
                            comment.setVotes_down(dislikesMap.get(String.valueOf(comment.getId())));
                        }
                    }

                    // Only the flag is restored for reports; there is no report count to merge.
                    if (reportedIds.contains(String.valueOf(comment.getId()))) {
                        comment.setIsReported(true);
                    }

                    filteredComments.add(comment);
                }
            }
        }
        return filteredComments;
    }

    /**
     * Opens the vote cache and loads this team's stored marks. The type
     * codes are 1 like, 2 dislike, 3 report and 4 hide, the same codes voteComment and the hide
     * action store. It must run before any response reaches filterComments, which reads these
     * collections. That is why onCreate calls it.
     */
    private void loadStoredVotes() {
        // A new helper replaces the previous one on every call, and the shared manager is
        // re-initialised with it before the queries.
        cacheHelper = new CommentLikesOpenHelper(getActivity());
        CommentLikesManager.init(cacheHelper);
        CommentLikesManager manager = CommentLikesManager.getInstance();
        likesMap    = manager.getVotesByType(String.valueOf(teamId),1);
        dislikesMap = manager.getVotesByType(String.valueOf(teamId), 2);
        reportedIds = manager.getCommentIds(String.valueOf(teamId), 3);
        hiddenIds   = manager.getCommentIds(String.valueOf(teamId), 4);
    }
    /**
     * Builds two popup entries. Entry 0 is the report option: status 1 with the active icon and
     * "reported" label when the comment is already reported, otherwise status 0. Entry 1 is hide.
     * The ids match the cases in CommentOptionsListener.
     */
    private List<ReportOptions>  buildReportOptions(Comment comment) {
        List<ReportOptions> popupOptions = new ArrayList<ReportOptions>();
        if (comment.isReported())
            popupOptions.add(new ReportOptions(0,1, R.drawable.ic_muro_denunciar_active, getActivity().getResources().getString(R.string.comment_reported)));
        else
            popupOptions.add(new ReportOptions(0,0, R.drawable.ic_muro_denunciar_of, getActivity().getResources().getString(R.string.report)));
        popupOptions.add(new ReportOptions(1,0, R.drawable.ic_muro_hidden_comment_of, getActivity().getResources().getString(R.string.hide_comment)));
        return popupOptions;
    }
    /**
     * One instance is created per row binding, holding the comment that row showed at that moment.
     */
    private class CommentOptionsListener implements View.OnClickListener {
        Context context;
        Comment comment;
        public CommentOptionsListener(Context context, Comment comment) {
            this.context = context;
            this.comment = comment;
        }
        @Override
        public void onClick(final View v) {
            // Modal popup anchored to the tapped view, listing the options from
            // buildReportOptions.
            ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAnchorView(v);

            popup.setAdapter(new ReportOptionsSpinnerAdapter(context, buildReportOptions(comment)));
            popup.setModal(true);
            popup.setListSelector(ContextCompat.getDrawable(context, R.drawable.selectable_background_rf_green_v3));
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ManagerDialogFragment dialog;
                    view.setSelected(true);
                    final ReportOptions item = (ReportOptions) parent.getItemAtPosition(position);
                    if (item != null) {
                        switch (item.getId()) {
                            case 0:
                                // Status 1 means already reported, so choosing it only closes the
                                // popup.
                                if (item.getStatus() != 1) {
                                    dialog = ManagerDialogFragment.newInstance();
                                    dialog.setTitle(getActivity().getResources().getString(R.string.aviso));
                                    dialog.setMessage(getActivity().getResources().getString(R.string.advice_report, comment.getTeam_name()));
                                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClicked(View v, String tag, Object attachedObject) {
                                            // After confirmation the report goes through
                                            // voteComment with type 3, like the report icon on the
                                            // row.
                                            voteComment(comment, 3);
                                            dialog.dismiss();
                                        }
                                    }, getActivity().getResources().getString(R.string.aceptar));
                                    dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClicked(View v, String tag, Object attachedObject) {
                                            dialog.dismiss();
                                        }
                                    }, getActivity().getResources().getString(R.string.cancelar));
                                    dialog.setIconType(2);
                                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                }
                                break;

                            // Hiding is local only: no request is sent. A type 4 mark is stored
                            // for this team and the row is removed; later reloads drop the comment
                            // through hiddenIds.
                            case 1:
                                dialog = ManagerDialogFragment.newInstance();
                                dialog.setTitle(getActivity().getResources().getString(R.string.aviso));
                                dialog.setMessage(getActivity().getResources().getString(R.string.advice_hide, comment.getTeam_name()));
                                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View v, String tag, Object attachedObject) {
                                        CommentLike likeComment = new CommentLike();
                                        likeComment.setId((int) teamId);
                                        likeComment.setCommentId(String.valueOf(comment.getId()));
                                        likeComment.setTypeValue(4);

                                        CommentLikesManager.init(cacheHelper);
                                        CommentLikesManager.getInstance().saveLike(likeComment);
                                        if (commentAdapter != null)
                                            commentAdapter.removeCommentById(comment.getId());
                                        dialog.dismiss();
                                    }
                                }, getActivity().getResources().getString(R.string.aceptar));
                                dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View v, String tag, Object attachedObject) {
                                        dialog.dismiss();
                                    }
                                }, getActivity().getResources().getString(R.string.cancelar));
                                dialog.setIconType(2);
                                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                break;
                        }
                    }
                    // Closes the popup after any choice; the confirmation dialogs stay open.
                    popup.dismiss();
                }
            });
            popup.show();
        }

    }
    /**
     * Carries a comment and vote type from a row to voteComment; the row's report icon uses it
     * with type 3 and sends the report without the popup's confirmation.
     */
    private class CommentVoteListener implements View.OnClickListener {
        int vote;
        Comment comment;
        CommentVoteListener(Comment comment, int vote){
            this.vote = vote;
            this.comment = comment;
        }
        @Override
        public void onClick(View v) {
            voteComment(comment, vote);
        }
    }
    /**
     * Views of one row looked up once on inflation and kept in the row's tag for reuse.
     */
    private static class CommentViewHolder{
        //LAYOUT ELEMENTS.
        ImageView avatarView;
        TextView  userNameView;
        TextView  dateView;
        TextView  textView;
        RelativeLayout likeContainer;
        RelativeLayout unlikeContainer;
        RelativeLayout reportContainer;
        View popupView;
        TextView  likeCountView;
        TextView  unlikeCountView;
        TextView  reportCountView;
    }

    /**
     * Paged adapter of comments. The simple list layout given to the parent is not used for rows;
     * getView inflates its own row layout.
     */
    public class CommentAdapter extends PagedArrayAdapter<Comment> {
        private ImageLoader imageLoader = new ImageLoader();
        private Context context;

        public CommentAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            CommentViewHolder holder;

            // Recycled rows reuse the holder stored in their tag instead of looking the views up
            // again.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_list_comment, parent, false);
                holder             = new CommentViewHolder();
                holder.avatarView  = (ImageView) v.findViewById(R.id.item_list_comment_iv_user_avatar);
                holder.userNameView= (TextView) v.findViewById(R.id.item_list_comment_tv_user_name);
                holder.dateView    = (TextView) v.findViewById(R.id.item_list_comment_tv_date);
                holder.textView    = (TextView) v.findViewById(R.id.item_list_comment_tv_text);
                holder.likeContainer = (RelativeLayout) v.findViewById(R.id.item_list_comment_rl_like_content);
                holder.unlikeContainer = (RelativeLayout) v.findViewById(R.id.item_list_comment_rl_unlike_content);
                holder.reportContainer = (RelativeLayout) v.findViewById(R.id.item_list_comment_rl_report_content);
                holder.popupView   = v.findViewById(R.id.item_list_comment_v_popup);
                holder.likeCountView = (TextView) v.findViewById(R.id.item_list_comment_tv_like);
                holder.unlikeCountView = (TextView) v.findViewById(R.id.item_list_comment_tv_unlike);
                holder.reportCountView = (TextView) v.findViewById(R.id.item_list_comment_tv_report);
                v.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
                v = convertView;
            }

            Comment comment = getItem(position);
            if(comment != null){
                imageLoader.loadImage(context, comment.getUserAvatar(), holder.avatarView);
                holder.userNameView.setText(""+comment.getTeamName());

                // The relative date is shown only when the comment has a date; otherwise the date
                // view is hidden.
                if (comment.getDate() != null){
                    holder.dateView.setText(""+new RelativeDate(comment.getDate(), context).getTimeSince());
                    holder.dateView.setVisibility(View.VISIBLE);
                } else
                    holder.dateView.setVisibility(View.GONE);

                holder.textView.setText(""+comment.getText());
                // A new listener each time a row is bound, because a recycled row may now show a
                // different comment.
                holder.popupView.setOnClickListener(new CommentOptionsListener(context, comment));

                // A count above zero shows the server string in green. Zero, a negative value or
                // anything parsed as zero shows "0" in grey; for example "12" appears green, "-1"
                // appears as a grey "0".
                int votesUp   = AppUtils.parseIntOrZero(comment.getVotes_up());
                int votesDown = AppUtils.parseIntOrZero(comment.getVotes_down());

                if(votesUp > 0){
                    holder.likeCountView.setText(""+comment.getVotes_up());
                    holder.likeCountView.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
                }else {
                    holder.likeCountView.setText("0");
                    holder.likeCountView.setTextColor(context.getResources().getColor(R.color.grey_report));
                }
                if(votesDown > 0){
                    holder.unlikeCountView.setText(""+comment.getVotes_down());
                    holder.unlikeCountView.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
                }else {
                    holder.unlikeCountView.setText("0");
                    holder.unlikeCountView.setTextColor(context.getResources().getColor(R.color.grey_report));
                }

				// All three handlers are cleared first because a recycled row may still hold
				// listeners for another comment.
				holder.likeContainer.setOnClickListener(null);
				holder.unlikeContainer.setOnClickListener(null);
				holder.reportContainer.setOnClickListener(null);
                // Once a comment is liked or disliked, both containers stay inert. Only a comment
                // with neither mark gets handlers for types 1 and 2.
                if (comment.isLike()) {
                    holder.likeContainer.setSelected(true);
                    holder.unlikeContainer.setSelected(false);
					holder.likeContainer.setOnClickListener(null);
					holder.unlikeContainer.setOnClickListener(null);
                }else if(comment.isDislike()) {
                    holder.unlikeContainer.setSelected(true);
                    holder.likeContainer.setSelected(false);
	                holder.likeContainer.setOnClickListener(null);
	                holder.unlikeContainer.setOnClickListener(null);
                } else {
                    holder.likeContainer.setSelected(false);
                    holder.unlikeContainer.setSelected(false);
                    holder.likeContainer.setOnClickListener(new CommentVoteListener(comment, 1));
                    holder.unlikeContainer.setOnClickListener(new CommentVoteListener(comment, 2));
                }

                // A reported comment's report container is selected and inert; otherwise tapping
                // it sends a type 3 vote.
                if (comment.isReported()) {
	                holder.reportContainer.setOnClickListener(null);
                    holder.reportContainer.setSelected(true);
                    holder.reportCountView.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
                }else{
                    holder.reportContainer.setSelected(false);
                    holder.reportCountView.setTextColor(context.getResources().getColor(R.color.grey_report));
                    holder.reportContainer.setOnClickListener(new CommentVoteListener(comment, 3));
                }


            }
            return v;
        }

        @Override
        public void addAllItems(List<Comment> comments) {
            for (Comment comment : comments) {
                add(comment);
            }
        }

        /**
         * Removes the row whose id matches, then redraws the list.
         */
        public void removeCommentById(long id) {
            for(int i = 0; i < getCount(); i++){
                Comment comment = getItem(i);
                if(comment != null && comment.getId() == id){
                    remove(comment);
                }
            }
            commentAdapter.notifyDataSetChanged();
        }
    }
}
