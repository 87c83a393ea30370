/*
 * Declares the app's calls to its REST backend as a Retrofit 1 interface, which Retrofit turns
 * into an implementation at runtime. Almost every method targets /api.php with a fixed req action
 * and format=json in the path. It then appends its annotated arguments as query parameters and
 * merges in the caller's QueryMap of extra parameters. All methods but one blocking getConfigApp
 * overload return void and deliver the parsed body to a Callback. Most bodies are wrapped in
 * APIResponse, and a few are plain lists. Several req actions are shared by methods that differ
 * only in the parameters they send.
 */
package com.norrovia.bemanager.api.retrofit;

import android.support.annotation.Nullable;

import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.fragments.RoundsAndMatches;
import com.norrovia.bemanager.models.Anthem;
import com.norrovia.bemanager.models.Clasification;
import com.norrovia.bemanager.models.Comment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.FutureLineups;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.GenericManagerResults;
import com.norrovia.bemanager.models.IdealLineup;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.ManagerNotice;
import com.norrovia.bemanager.models.Match;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerStatisics;
import com.norrovia.bemanager.models.PurchaseHistorical;
import com.norrovia.bemanager.models.RankingList;
import com.norrovia.bemanager.models.RegionZone;
import com.norrovia.bemanager.models.ShopItem;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.Team;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.models.TransferResult;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.models.UserTeam;
import com.norrovia.bemanager.models.VoteResult;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

/**
 * ****************************************************************************
 * Interface that manages the requests to the API REST <br>
 * <br>
 ******************************************************************************
 */
public interface APIRestEndpoints {

    /***************************************************************************************************************************/
    /*   Account */
    /***************************************************************************************************************************/
    @GET("/api.php?req=manager_auth&format=json")
    void loginMail(@Query("email") String email,
                   @Query("uuid") String uuid,
                   @Query("type") String type,
                   @Query("model") String model,
                   @Query("resend") int resend,
                   @QueryMap Map<String, String> params,
                   Callback<APIResponse<User>> callback);

    @GET("/api.php?req=manager_auth&format=json")
    void loginWithPassword(@Query("email") String email,
                           @Query("password") String password,
                           @Query("model") String model,
                           @QueryMap Map<String, String> params,
                           Callback<APIResponse<User>> callback);


    /**
     * The only call on req=manager_auth_fb. The code argument is sent under the key ccode, and the
     * resulting User arrives through the callback.
     */
    @GET("/api.php?req=manager_auth_fb&format=json")
    void loginWithFacebook(@Query("email") String email,
                           @Query("uuid") String uuid,
                           @Query("ccode") String code,
                           @Query("model") String model,
                           @QueryMap Map<String, String> params,
                           Callback<APIResponse<User>> callback);

    /**
     * Named as the step after loginWithFacebook, but it goes to plain manager_auth rather than
     * manager_auth_fb. It sends hash where that call sent ccode.
     */
    @GET("/api.php?req=manager_auth&format=json")
    void loginWithFacebookStep2(@Query("email") String email,
                                @Query("uuid") String uuid,
                                @Query("hash") String hash,
                                @Query("model") String model,
                                @QueryMap Map<String, String> params,
                                Callback<APIResponse<User>> callback);


    /**
     * Sends the same keys as loginWithFacebook (email, uuid, ccode, model) but to manager_auth. It
     * differs from registerUserFinal only by sending ccode instead of hash.
     */
    @GET("/api.php?req=manager_auth&format=json")
    void registerUserPin(@Query("email") String email,
                         @Query("uuid") String uuid,
                         @Query("ccode") String code,
                         @Query("model") String model,
                         @QueryMap Map<String, String> params,
                         Callback<APIResponse<User>> callback);


    /**
     * Sends the same keys as loginMail minus type. resend is an int placed in the URL as-is, so
     * passing 1 yields resend=1.
     */
    @GET("/api.php?req=manager_auth&format=json")
    void reSendPin(@Query("email") String email,
                   @Query("uuid") String uuid,
                   @Query("model") String model,
                   @Query("resend") int resend,
                   @QueryMap Map<String, String> params,
                   Callback<APIResponse<User>> callback);

    /**
     * Uses the same action and the same keys (email, uuid, hash, model) as loginWithFacebookStep2,
     * so both build identical URLs for identical arguments.
     */
    @GET("/api.php?req=manager_auth&format=json")
    void registerUserFinal(@Query("email") String email,
                           @Query("uuid") String uuid,
                           @Query("hash") String hash,
                           @Query("model") String model,
                           @QueryMap Map<String, String> params,
                           Callback<APIResponse<User>> callback);

    /**
     * Match and competition are both passed as strings, and the response holds a single
     * FutureLineups object rather than a list.
     */
    @GET("/api.php?req=manager_lineups_possible&format=json")
    void getFutureLineups(@Query("match") String match,
                          @Query("competition") String competition,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<FutureLineups>> callback);



    /**
     * Full profile edit on manager_user_edit. updateUsername and updateUserNotification use the
     * same action with fewer fields, and all three send hash.
     */
    @GET("/api.php?req=manager_user_edit&format=json")
    void updateUser(@Query("name") String name,
                    @Query("birthday") String birthday,
                    @Query("country") String country,
                    @Query("locale") String locale,
                    @Query("hash") String hash,
                    @QueryMap Map<String, String> params,
                    Callback<APIResponse<User>> callback);


    /**
     * Narrow form of updateUser that sends only name and hash. The callback still receives a User.
     */
    @GET("/api.php?req=manager_user_edit&format=json")
    void updateUsername(@Query("name") String name,
                        @Query("hash") String hash,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<User>> callback);

    /**
     * Third manager_user_edit variant. alerts is a String, so the caller decides how the setting
     * is written into the query.
     */
    @GET("/api.php?req=manager_user_edit&format=json")
    void updateUserNotification(@Query("alerts") String alerts,
                                @Query("hash") String hash,
                                @QueryMap Map<String, String> params,
                                Callback<APIResponse<User>> callback);

    /**
     * hash is the only typed parameter. The result is a list of UserTeam wrapped in APIResponse.
     */
    @GET("/api.php?req=manager_user_teams&format=json")
    void getUserTeams(@Query("hash") String hash,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<List<UserTeam>>> callback);

    /**
     * The Java parameter userHash goes out under the key hash, like the other account calls. The
     * callback receives an APIResponse of Boolean.
     */
    @GET("/api.php?req=manager_token&format=json")
    void updateGCMToken(@Query("token") String token,
                        @Query("hash") String userHash,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<Boolean>> callback);

    /**
     * Sends hash and model and gets back a User, the same response type the login calls return.
     */
    @GET("/api.php?req=manager_check_session&format=json")
    void checkSession(@Query("hash") String hash,
                      @Query("model") String model,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<User>> callback);

    /**
     * Only the new password and hash are sent. The result is a Status rather than a User.
     */
    @GET("/api.php?req=manager_user_password&format=json")
    void changeUserPassword(@Query("password") String password,
                            @Query("hash") String hash,
                            @QueryMap Map<String, String> params,
                            Callback<APIResponse<Status>> callback);

    /**
     * action=delete is fixed in the path. deleteTeamFromLeague hits the same req and action,
     * differing by sending league instead of comment.
     */
    @GET("/api.php?req=manager_unsubscribe_user&format=json&action=delete")
    void deleteAccount(@Query("hash") String hash,
                       @Query("comment") String comment,
                       @QueryMap Map<String, String> params,
                       Callback<APIResponse<Status>> callback);

    /**
     * Returns the list of ManagerNotice for the given hash; nothing else is sent besides the map
     * entries.
     */
    @GET("/api.php?req=manager_notices&format=json")
    void getUserNotice(@Query("hash") String hash,
                       @QueryMap Map<String, String> params,
                       Callback<APIResponse<List<ManagerNotice>>> callback);

    @Multipart
    @POST("/api.php?req=manager_upload_avatar&format=json")
    void updateUserAvatar(@Part("file") TypedFile file,
                          @Query("hash") String hash,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<Status>> callback);

    /**
     * type selects the share kind. getLinkToShare uses the same req with type fixed to share_key
     * and receives a String instead of a User.
     */
    @GET("/api.php?req=manager_share&format=json")
    void shareAction(@Query("type") String type,
                     @Query("hash") String hash,
                     @QueryMap Map<String, String> params,
                     Callback<APIResponse<User>> callback);

    /***************************************************************************************************************************/
    /*   Team */
    /***************************************************************************************************************************/
    @GET("/api.php?req=manager_best_lineup&format=json")
    void getIdealLineups(@Query("competition") String competition,
                         @QueryMap Map<String, String> params,
                         Callback<APIResponse<IdealLineup>> callback);

    /**
     * Creates a team on manager_new_team, naming the league through league and key_league.
     * saveTeamCreateModeLeague uses the same action but sends type, league_name and password
     * instead. ids is one String, so several player ids must be joined by the caller.
     */
    @GET("/api.php?req=manager_new_team&format=json")
    void saveTeamCreateModeTeam(@Query("name") String name,
                                @Query("competition") String competition,
                                @Query("hash") String userHash,
                                @Query("tactic") String tactic,
                                @Query("ids") String ids,
                                @Query("key_league") String keyLeague,
                                @Query("league") String league,
                                @Query("budget") String budget,
                                @QueryMap Map<String, String> params,
                                Callback<APIResponse<GenericManagerResults>> callback);

    @GET("/api.php?req=manager_new_team&format=json")
    void saveTeamCreateModeLeague(@Query("name") String name,
                                  @Query("competition") String competition,
                                  @Query("hash") String userHash,
                                  @Query("tactic") String tactic,
                                  @Query("ids") String ids,
                                  @Query("type") String type,
                                  @Query("league_name") String leagueName,
                                  @Query("budget") String budget,
                                  @Query("password") @Nullable String password,
                                  @QueryMap Map<String, String> params,
                                  Callback<APIResponse<GenericManagerResults>> callback);


    /**
     * Unlike the other api.php calls, req is not fixed in the path; the caller passes it as
     * request. For example, request manager_team gives
     * ...?format=json&team=7&hash=h&req=manager_team.
     */
    @GET("/api.php?format=json")
    void getTeamDetail(@Query("team") String teamId,
                       @Query("hash") String userHash,
                       @Query("req") String request,
                       @QueryMap Map<String, String> params,
                       Callback<APIResponse<TeamDetail>> callback);

    /**
     * Fixed to req=manager_team and adds round, so the TeamDetail returned is for that round.
     */
    @GET("/api.php?req=manager_team&format=json")
    void getTeamDetailByRound(@Query("team") String teamId,
                              @Query("hash") String userHash,
                              @Query("round") String round,
                              @QueryMap Map<String, String> params,
                              Callback<APIResponse<TeamDetail>> callback);

    /**
     * Takes the same parameters as getTeamDetailByRound, but on manager_team_user; the response
     * type is again TeamDetail.
     */
    @GET("/api.php?req=manager_team_user&format=json")
    void getTeamDetailUser(@Query("team") String teamId,
                           @Query("hash") String userHash,
                           @Query("round") String round,
                           @QueryMap Map<String, String> params,
                           Callback<APIResponse<TeamDetail>> callback);


    /**
     * action=1 in the path marks the team as favourite. removeTeamFavourite is the same request
     * with action=0.
     */
    @GET("/api.php?req=manager_team_favorite&format=json&action=1")
    void addTeamFavourite(@Query("hash") String userHash,
                          @Query("team") String teamId,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<Status>> callback);

    /**
     * Mirror of addTeamFavourite; only the fixed action value in the path differs.
     */
    @GET("/api.php?req=manager_team_favorite&format=json&action=0")
    void removeTeamFavourite(@Query("hash") String userHash,
                             @Query("team") String teamId,
                             @QueryMap Map<String, String> params,
                             Callback<APIResponse<Status>> callback);


    /**
     * The store listing is requested per team, competition and round as well as hash, all passed
     * as strings. A list of ShopItem comes back.
     */
    @GET("/api.php?req=manager_store&format=json")
    void getStore(@Query("hash") String hash,
                  @Query("team") String teamId,
                  @Query("competition") String competitionId,
                  @Query("round") String round,
                  @QueryMap Map<String, String> params,
                  Callback<APIResponse<List<ShopItem>>> callback);


    /**
     * Only hash is sent. The callback receives the list of PurchaseHistorical entries.
     */
    @GET("/api.php?req=manager_store_history&format=json")
    void getHistoricalPurchase(@Query("hash") String hash,
                               @QueryMap Map<String, String> params,
                               Callback<APIResponse<List<PurchaseHistorical>>> callback);

    /**
     * No hash is sent: the team's points history is requested by team id alone and comes back as
     * GenericItem entries.
     */
    @GET("/api.php?req=manager_team_historical_points&format=json")
    void getTeamStatsPoints(@Query("team") String teamId,
                            @QueryMap Map<String, String> params,
                            Callback<APIResponse<List<GenericItem>>> callback);

    /**
     * Does not go through api.php. It is GET /getAnthems with no query parameters, not even the
     * QueryMap the other calls take.
     */
    @GET("/getAnthems")
    void getAnthem(Callback<APIResponse<List<Anthem>>> callback);

    /**
     * Sends hash, uuid, an action name and a message to req=manager_save_api_error. The callback
     * receives an APIResponse of String.
     */
    @GET("/api.php?req=manager_save_api_error&format=json")
    void saveApiError(@Query("hash") String hash,
                      @Query("uuid") String uuid,
                      @Query("action") String action,
                      @Query("message") String message,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<String>> callback);

    /**
     * Java names differ from query keys: repeatPurchase is sent as retry, appVersion as extra,
     * mobileModel as model and userHash as hash. timestamp is a long sent as date, type an int,
     * and the response is a User.
     */
    @GET("/api.php?req=manager_save_purchase&format=json")
    void buyShopItem(@Query("retry") int repeatPurchase,
                     @Query("id") String itemId,
                     @Query("tag") String tag,
                     @Query("date") long timestamp,
                     @Query("type") int type,
                     @Query("value") String value,
                     @Query("extra") String appVersion,
                     @Query("hash") String userHash,
                     @Query("model") String mobileModel,
                     @QueryMap Map<String, String> params,
                     Callback<APIResponse<User>> callback);

    /**
     * First of two overloads on manager_change_tactic. It sends only the tactic for the team and
     * returns the updated TeamDetail.
     */
    @GET("/api.php?req=manager_change_tactic&format=json")
    void updateTactic(@Query("hash") String userHash,
                      @Query("team") String teamID,
                      @Query("tactic") String tactic,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<TeamDetail>> callback);

    /**
     * Second overload adds players, one string carrying the ordering the caller built. Java
     * overload resolution picks this one when that extra argument is supplied.
     */
    @GET("/api.php?req=manager_change_tactic&format=json")
    void updateTactic(@Query("hash") String userHash,
                      @Query("team") String teamID,
                      @Query("tactic") String tactic,
                      @Query("players") String orderedPlayers,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<TeamDetail>> callback);

    /**
     * Sends team, competition and league together with the new name. The result is a Status.
     */
    @GET("/api.php?req=manager_team_edit&format=json")
    void updateTeamName(@Query("team") String teamID,
                        @Query("competition") String competition,
                        @Query("league") String league,
                        @Query("name") String name,
                        @Query("hash") String hash,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<Status>> callback);

    /**
     * commentId is a long and action is free text. The callback receives a VoteResult.
     */
    @GET("/api.php?req=manager_comment_action&format=json")
    void commentAction(@Query("id") long commentId,
                       @Query("action") String action,
                       @Query("hash") String hash,
                       @QueryMap Map<String, String> params,
                       Callback<APIResponse<VoteResult>> callback);

    /***************************************************************************************************************************/
    /*   Leagues */
    /***************************************************************************************************************************/
    @GET("/api.php?req=manager_check_league&format=json")
    void getLeague(@Query("league") long leagueId,
                   @Query("key_league") String keyLeague,
                   @Query("competition") int competitionId,
                   @Query("hash") String hash,
                   @QueryMap Map<String, String> params,
                   Callback<APIResponse<LeagueData>> callback);

    /**
     * Same req and keys as getLeague plus password. leagueId is a long and competitionId an int,
     * unlike the string ids most other calls use.
     */
    @GET("/api.php?req=manager_check_league&format=json")
    void checkLeaguePassword(@Query("league") long leagueId,
                             @Query("key_league") String keyLeague,
                             @Query("competition") int competitionId,
                             @Query("password") String password,
                             @Query("hash") String hash,
                             @QueryMap Map<String, String> params,
                             Callback<APIResponse<LeagueData>> callback);

    /**
     * extra is the only typed parameter. The result is a list of RegionZone.
     */
    @GET("/api.php?req=manager_ranking_zones&format=json")
    void getZones(@Query("extra") String extra,
                  @QueryMap Map<String, String> params,
                  Callback<APIResponse<List<RegionZone>>> callback);

    /**
     * Overload that includes the int extra parameter; the other getRanking overload omits it. init
     * and limit page the list and are sent as numbers.
     */
    @GET("/api.php?req=manager_ranking&format=json")
    void getRanking(@Query("round") String round,
                    @Query("competition") String competitionId,
                    @Query("league") String leagueId,
                    @Query("team") String teamId,
                    @Query("order") String order,
                    @Query("init") int init,
                    @Query("limit") int limit,
                    @Query("extra") int extra,
                    @Query("hash") String hash,
                    @QueryMap Map<String, String> params,
                    Callback<APIResponse<RankingList>> callback);

    /**
     * Same as the first getRanking but without extra, so that key is absent from the URL.
     */
    @GET("/api.php?req=manager_ranking&format=json")
    void getRanking(@Query("round") String round,
                    @Query("competition") String competitionId,
                    @Query("league") String leagueId,
                    @Query("team") String teamId,
                    @Query("order") String order,
                    @Query("init") int init,
                    @Query("limit") int limit,
                    @Query("hash") String hash,
                    @QueryMap Map<String, String> params,
                    Callback<APIResponse<RankingList>> callback);

    /**
     * Search form of getRanking. It adds q with the term and has no extra parameter.
     */
    @GET("/api.php?req=manager_ranking&format=json")
    void getRankingSearch(@Query("q") String term,
                          @Query("round") String round,
                          @Query("competition") String competitionId,
                          @Query("league") String leagueId,
                          @Query("team") String teamId,
                          @Query("order") String order,
                          @Query("init") int init,
                          @Query("limit") int limit,
                          @Query("hash") String hash,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<RankingList>> callback);

    /**
     * Java names differ from query keys: zoneId is sent as id and zone as country. budget, init,
     * limit and extra are ints.
     */
    @GET("/api.php?req=manager_ranking_global&format=json")
    void getGlobalRanking(@Query("round") String round,
                          @Query("competition") String competition,
                          @Query("id") String zoneId,
                          @Query("country") String zone,
                          @Query("budget") int budget,
                          @Query("locale") String userLocale,
                          @Query("order") String order,
                          @Query("init") int init,
                          @Query("limit") int limit,
                          @Query("extra") int extra,
                          @Query("hash") String hash,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<RankingList>> callback);

    /**
     * Same keys as getGlobalRanking plus q, which carries the search term.
     */
    @GET("/api.php?req=manager_ranking_global&format=json")
    void getGlobalRankingSearch(@Query("round") String round,
                                @Query("competition") String competition,
                                @Query("id") String zoneId,
                                @Query("country") String zone,
                                @Query("budget") int budget,
                                @Query("locale") String userLocale,
                                @Query("q") String term,
                                @Query("order") String order,
                                @Query("init") int init,
                                @Query("limit") int limit,
                                @Query("extra") int extra,
                                @Query("hash") String hash,
                                @QueryMap Map<String, String> params,
                                Callback<APIResponse<RankingList>> callback);

    /**
     * Uses manager_leagues_management with action=change_password fixed in the path. The result is
     * a Boolean.
     */
    @GET("/api.php?req=manager_leagues_management&format=json&action=change_password")
    void changePassword(@Query("league") String league,
                        @Query("hash") String hash,
                        @Query("password") String password,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<Boolean>> callback);

    /**
     * action=teams returns a league's teams one page at a time, using init and limit.
     */
    @GET("/api.php?req=manager_leagues_management&format=json&action=teams")
    void getTeamsForAdmin(@Query("league") String league,
                          @Query("init") int init,
                          @Query("limit") int limit,
                          @Query("hash") String hash,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<List<Team>>> callback);

    /**
     * Same action as getTeamsForAdmin with q added for the search term.
     */
    @GET("/api.php?req=manager_leagues_management&format=json&action=teams")
    void searchTeamsForAdmin(@Query("league") String league,
                             @Query("q") String term,
                             @Query("init") int init,
                             @Query("limit") int limit,
                             @Query("hash") String hash,
                             @QueryMap Map<String, String> params,
                             Callback<APIResponse<List<Team>>> callback);

    /**
     * action=kick_team. The teams argument is one string sent as team, so several ids must be
     * combined by the caller.
     */
    @GET("/api.php?req=manager_leagues_management&format=json&action=kick_team")
    void deleteTeamsForAdmin(@Query("league") String league,
                             @Query("team") String teams,
                             @Query("hash") String hash,
                             @QueryMap Map<String, String> params,
                             Callback<APIResponse<Status>> callback);

    /**
     * Uses manager_unsubscribe_user with action=delete, as deleteAccount does, but sends league
     * rather than comment.
     */
    @GET("/api.php?req=manager_unsubscribe_user&format=json&action=delete")
    void deleteTeamFromLeague(@Query("league") String league,
                              @Query("hash") String hash,
                              @QueryMap Map<String, String> params,
                              Callback<APIResponse<Status>> callback);

    /**
     * Identical to deleteTeamFromLeague except that the fixed action is undo.
     */
    @GET("/api.php?req=manager_unsubscribe_user&format=json&action=undo")
    void restoreTeamFromLeague(@Query("league") String league,
                               @Query("hash") String hash,
                               @QueryMap Map<String, String> params,
                               Callback<APIResponse<Status>> callback);

    /**
     * Every filter is a string except the paging values init and limit. The results are LeagueData
     * items.
     */
    @GET("/api.php?req=manager_search_league_filters&format=json")
    void getLeagueByNameFilter(@Query("id") String id,
                               @Query("budget") String budget,
                               @Query("type") String type,
                               @Query("init") int init,
                               @Query("limit") int limit,
                               @Query("name") String name,
                               @QueryMap Map<String, String> params,
                               Callback<APIResponse<List<LeagueData>>> callback);

    /**
     * Only id is sent. Like the filter search, it returns a list of LeagueData.
     */
    @GET("/api.php?req=manager_search_random_league&format=json")
    void getRandomLeague(@Query("id") String id,
                         @QueryMap Map<String, String> params,
                         Callback<APIResponse<List<LeagueData>>> callback);

    /**
     * Fixes type=share_key in the path of the manager_share action and returns the link as a
     * String.
     */
    @GET("/api.php?req=manager_share&format=json&type=share_key")
    void getLinkToShare(@Query("hash") String hash,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<String>> callback);

    /***************************************************************************************************************************/
    /**
     * Competitions
     */
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_competition_tables&format=json")
    void getClasification(@Query("competition") String competition_id,
                          @Query("round") String groupRound,
                          @QueryMap Map<String, String> params,
                          Callback<APIResponse<Clasification>> callback);



    /***************************************************************************************************************************/
    //Players
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_team_player_action&format=json&action=change")
    void changePlayer(@Query("league") String leagueId,
                      @Query("team") String teamId,
                      @Query("p2") String playerIn,
                      @Query("p1") String playerOut,
                      @Query("pos") int initialLineup,
                      @Query("hash") String hash,
                      @QueryMap Map<String, String> params,
                      Callback<APIResponse<Boolean>> callback);

    /**
     * Player details are requested with action=buy fixed in the path. They come back as
     * GenericItem entries, not a Player.
     */
    @GET("/api.php?req=manager_player&format=json&action=buy")
    void getPlayerDetail(@Query("id") String playerId,
                         @Query("competition") String competitionId,
                         @QueryMap Map<String, String> params,
                         Callback<APIResponse<List<GenericItem>>> callback);

    /**
     * Returns RoundsAndMatches, a type from the fragments package, for one player and competition.
     */
    @GET("/api.php?req=manager_player_rounds&format=json")
    void getPlayersPointsByRound(@Query("id") String playerId,
                                 @Query("competition") String competitionId,
                                 @QueryMap Map<String, String> params,
                                 Callback<APIResponse<RoundsAndMatches>> callback);

    /**
     * Only the player id is sent, with no competition or hash. The result is a PlayerStatisics
     * object.
     */
    @GET("/api.php?req=manager_player_statistics&format=json")
    void getPlayersStatistics(@Query("id") String playerId,
                              @QueryMap Map<String, String> params,
                              Callback<APIResponse<PlayerStatisics>> callback);


    /***************************************************************************************************************************/
    //Matches
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_match_events&format=json")
    void getMatchEvents(@Query("team") String idTeam,
                        @Query("leagueId") String idMatch,
                        @Query("round") int round,
                        @Query("id") String homeTeamId,
                        @QueryMap Map<String, String> params,
                        Callback<List<GenericItem>> callback);

    /**
     * Outside api.php: GET /bemager_events with no parameters. As with getMatchEvents, the body is
     * a raw list of GenericItem without an APIResponse wrapper.
     */
    @GET("/bemager_events")
    void getMatchEventsTest(Callback<List<GenericItem>> callback);


    /***************************************************************************************************************************/
    /*   Shop */
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_save_item_store&format=json")
    void buyStoreRfItem(@Query("id") String id,
                        @Query("team") String team,
                        @Query("competition") String competition,
                        @Query("leagueId") String leagueId,
                        @Query("round") String round,
                        @Query("hash") String userHash,
                        @QueryMap Map<String, String> params,
                        Callback<APIResponse<User>> callback);

    /***************************************************************************************************************************/
    /*   MATCHES */
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_round_points&format=json")
    void getMatchById(@Query("competition") int competitionId,
                      @Query("round") int round,
                      @Query("id") String id,
                      @QueryMap Map<String, String> params,
                      Callback<List<Match>> callback);

    // Points for a competetion and its round.
    @GET("/api.php?req=manager_round_points&format=json")
    void getPlayerPointsByRound(@Query("competition") int competitionId,
                                @Query("round") int round,
                                @QueryMap Map<String, String> params,
                                Callback<List<Match>> callback);



    /***************************************************************************************************************************/
    /*   BUY / SELL PLAYERS */
    /***************************************************************************************************************************/

    @GET("/api.php?req=manager_team_player_action&format=json&action=buy")
    void buyPlayer(@Query("league") String leagueId,
                   @Query("team") String teamId,
                   @Query("id") String playerId,
                   @Query("pos") int initialLineup,
                   @Query("hash") String hashUser,
                   @QueryMap Map<String, String> params,
                   Callback<APIResponse<TransferResult>> callback);

    /**
     * Same req as buyPlayer and changePlayer, with action=sell. Unlike buyPlayer it sends no pos,
     * and it returns a TransferResult.
     */
    @GET("/api.php?req=manager_team_player_action&format=json&action=sell")
    void sellPlayer(@Query("league") String leagueId,
                    @Query("team") String teamId,
                    @Query("id") String playerId,
                    @Query("hash") String hashUser,
                    @QueryMap Map<String, String> params,
                    Callback<APIResponse<TransferResult>> callback);

    /***************************************************************************************************************************/
    /*   MANAGER FILTERS */
    /***************************************************************************************************************************/

    /**
     * This endpoint allows to get the players of a position for a competition
     */
    @GET("/api.php?req=manager_players_role&format=json")
    void getPlayersByRol(@Query("filter") String param1,
                         @Query("pos") int param2,
                         @Query("competition") int competitionId,
                         @QueryMap Map<String, String> params,
                         Callback<List<Player>> countryCallback);


    /***************************************************************************************************************************/
    /*   Comments */
    /***************************************************************************************************************************/
    @GET("/api.php?req=manager_wall&format=json")
    void getCommentsByCompetition(@Query("init") int init,
                                  @Query("limit") long limit,
                                  @Query("id") long id,
                                  @QueryMap Map<String, String> params,
                                  Callback<APIResponse<List<Comment>>> callback);

    /**
     * action=add is fixed in the path. teamId and rankingId are longs, and rankingId is sent under
     * the key league.
     */
    @GET("/api.php?req=manager_wall_action&action=add&format=json")
    void postCommentFromCompetition(@Query("team") long teamId,
                                    @Query("league") long rankingId,
                                    @Query("comment") String commentBody,
                                    @Query("hash") String userHash,
                                    @QueryMap Map<String, String> params,
                                    Callback<APIResponse<Status>> callback);

    /***************************************************************************************************************************/
    /*   Config */
    /***************************************************************************************************************************/
    @GET("/api.php?req=manager_config&format=json")
    APIResponse<ConfigApp> getConfigApp(@QueryMap Map<String, String> params);

    /**
     * Asynchronous twin of the getConfigApp above. It returns immediately and hands the
     * APIResponse of ConfigApp to the callback, whereas that overload blocks the calling thread
     * until the response is parsed.
     */
    @GET("/api.php?req=manager_config&format=json")
    void getConfigApp(@QueryMap Map<String, String> params, Callback<APIResponse<ConfigApp>> callback);

}
