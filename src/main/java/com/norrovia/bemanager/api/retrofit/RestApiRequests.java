/*
 * Turns each app-level request into a call on a freshly built Retrofit endpoint proxy. Each call
 * adds the shared query values parsed from ApiConfig.apiPath and, for mixed lists or the app
 * config, a Gson deserializer bound to one type. The request methods are static and asynchronous
 * and hand their result to the caller's Retrofit callback; fetchConfigApp is the one instance
 * method and returns its response directly. A few methods add extra query values to the shared map
 * before the call. saveTeamCreate and getMatchEvents first unpack their inputs from a value map or
 * from an activity's intent.
 */
package com.norrovia.bemanager.api.retrofit;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.api.retrofit.deserializers.ConfigAppDeserializer;
import com.norrovia.bemanager.api.retrofit.deserializers.GenericItemDeserializer;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.fragments.RoundsAndMatches;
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
import com.norrovia.bemanager.utils.ApiConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.mime.TypedFile;

/**
 * RestApiRequests: the app's calls to the API, each one wrapping an APIRestEndpoints request and
 * adding the common query values of ApiConfig.apiPath (key, rm, tz, lang, clang, isocode, site, v).
 */
public class RestApiRequests {

    /** Page size of the paged lists (comments, rankings, league searches). */
    private static final int PAGE_LIMIT = 20;

    /**
     * Needed only to call fetchConfigApp, the single request method that is not static.
     */
    public RestApiRequests() { }

    /**
     * Builds a new rest adapter and endpoint proxy on every call; nothing is cached between
     * requests.
     */
    private static APIRestEndpoints api() {
        return RestAdapters.createRestAdapter().create(APIRestEndpoints.class);
    }

    /**
     * Same as above, but the adapter's Gson uses the given deserializer for the given type, as for
     * GenericItem lists and ConfigApp.
     */
    private static APIRestEndpoints api(Type type, JsonDeserializer deserializer) {
        return RestAdapters.createRestAdapter(type, deserializer).create(APIRestEndpoints.class);
    }

    /**
     * The common query values, read from ApiConfig.apiPath; format is already in every endpoint.
     */
    private static Map<String, String> params() {
        // A new map is built on each call, so methods that add keys (sendDebugLog,
        // loadTeamStatsPoints, buyShopItem2) never change what other requests send.
        Map<String, String> params = new HashMap<>();
        String path = ApiConfig.apiPath;
        // Only the text after the first '?' is split. With no '?', indexOf gives -1 and the whole
        // path is split. Example: "...?key=k1&format=json&v=3" yields {key=k1, v=3}.
        for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pieces without '=' or with an empty name are skipped. Values stay as written, not
            // decoded, and a name that appears twice keeps its last value.
            if (eq > 0 && !pair.startsWith("format=")) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Form-encodes as UTF-8, so a space becomes '+' and '&' becomes %26: "a b&c" gives "a+b%26c".
     * Null stays null. UTF-8 is always supported, so the fallback to the raw text is not expected
     * to run.
     */
    public static String encodeUrl(String text) {
        try {
            return text != null ? URLEncoder.encode(text, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reverse of encodeUrl: '+' becomes a space and %XX escapes are read as UTF-8 bytes, and null
     * stays null. A broken % escape throws IllegalArgumentException, which this catch does not
     * cover.
     */
    private static String decodeUrl(String text) {
        try {
            return text != null ? URLDecoder.decode(text, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /* Config */

    /**
     * Parses the config with ConfigAppDeserializer and keeps its JSON in BSManagerApp.configPath,
     * where ConfigApp.initialize() reads it back.
     */
    private static final JsonDeserializer CONFIG_DESERIALIZER = new JsonDeserializer() {
        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            ConfigApp config = new ConfigAppDeserializer().parseConfigApp(json, type, context);
            // The stored copy is replaced only when parsing gave a config, so a failed parse keeps
            // the copy already saved.
            if (config != null) {
                ConfigApp.save(json.toString());
            }
            return config;
        }
    };

    /**
     * Asynchronous; the callback gets the config already parsed and, when parsing succeeded,
     * already saved.
     */
    public static void loadConfigApp(Callback<APIResponse<ConfigApp>> callback) {
        api(ConfigApp.class, CONFIG_DESERIALIZER).getConfigApp(params(), callback);
    }

    /**
     * Synchronous: Retrofit blocks the calling thread until the response arrives, so this must not
     * run on the main thread.
     */
    public APIResponse<ConfigApp> fetchConfigApp() {
        return api(ConfigApp.class, CONFIG_DESERIALIZER).getConfigApp(params());
    }

    /* Account */

    public static void requestEmailAction(String email, String uuid, String action, String model, Callback<APIResponse<User>> callback) {
        // Passes the fixed value 0 in the slot where resendPin passes 1.
        api().loginMail(email, uuid, action, model, 0, params(), callback);
    }

    public static void resendPin(String email, String uuid, String model, Callback<APIResponse<User>> callback) {
        api().reSendPin(email, uuid, model, 1, params(), callback);
    }

    public static void checkPin(String email, String uuid, String pin, String model, Callback<APIResponse<User>> callback) {
        api().registerUserPin(email, uuid, pin, model, params(), callback);
    }

    public static void login(String email, String uuid, String token, String model, Callback<APIResponse<User>> callback) {
        api().registerUserFinal(email, uuid, token, model, params(), callback);
    }

    public static void loginWithPassword2(String email, String password, String model, Callback<APIResponse<User>> callback) {
        api().loginWithPassword(email, password, model, params(), callback);
    }

    public static void checkSocialEmail(String email, String uuid, String hash, String model, Callback<APIResponse<User>> callback) {
        api().loginWithFacebook(email, uuid, hash, model, params(), callback);
    }

    public static void socialLogin(String email, String uuid, String password, String model, Callback<APIResponse<User>> callback) {
        api().loginWithFacebookStep2(email, uuid, password, model, params(), callback);
    }

    public static void sendDebugLog(String hash, String uuid, String action, String message, String version, Callback<APIResponse<String>> callback) {
        Map<String, String> params = params();
        // version is put after the common values, so it replaces any version taken from apiPath.
        params.put("version", version);
        api().saveApiError(hash, uuid, action, message, params, callback);
    }

    public static void checkSession2(String hash, String model, Callback<APIResponse<User>> callback) {
        api().checkSession(hash, model, params(), callback);
    }

    public static void updateGcmToken(String token, String hash, Callback<APIResponse<Boolean>> callback) {
        api().updateGCMToken(token, hash, params(), callback);
    }

    public static void updateUser2(String name, String birthday, String country, String locale, String hash, Callback<APIResponse<User>> callback) {
        api().updateUser(name, birthday, country, locale, hash, params(), callback);
    }

    public static void updateUserNotification2(String alerts, String hash, Callback<APIResponse<User>> callback) {
        api().updateUserNotification(alerts, hash, params(), callback);
    }

    public static void updateUserAvatar2(File image, String hash, Callback<APIResponse<Status>> callback) {
        // Uploads the file as a multipart part with the MIME type image/jpeg, whatever the file's
        // real format.
        api().updateUserAvatar(new TypedFile("image/jpeg", image), hash, params(), callback);
    }

    public static void changeUserPassword2(String password, String hash, Callback<APIResponse<Status>> callback) {
        api().changeUserPassword(password, hash, params(), callback);
    }

    public static void deleteAccount2(String hash, String comment, Callback<APIResponse<Status>> callback) {
        api().deleteAccount(hash, comment, params(), callback);
    }

    public static void getUserNotice2(String hash, Callback<APIResponse<List<ManagerNotice>>> callback) {
        api().getUserNotice(hash, params(), callback);
    }

    public static void getHistoricalPurchase2(String hash, Callback<APIResponse<List<PurchaseHistorical>>> callback) {
        api().getHistoricalPurchase(hash, params(), callback);
    }

    /* Teams */

    public static void loadUserTeams(String hash, Callback<APIResponse<List<UserTeam>>> callback) {
        api().getUserTeams(hash, params(), callback);
    }

    public static void addTeamFavourite2(String hash, String teamId, Callback<APIResponse<Status>> callback) {
        api().addTeamFavourite(hash, teamId, params(), callback);
    }

    public static void removeTeamFavourite2(String hash, String teamId, Callback<APIResponse<Status>> callback) {
        api().removeTeamFavourite(hash, teamId, params(), callback);
    }

    /**
     * The team as it stands; reset asks for the team with the changes of the round undone.
     */
    public static void loadTeamDetail(String teamId, String hash, boolean reset, Callback<APIResponse<TeamDetail>> callback) {
        api().getTeamDetail(teamId, hash, reset ? "manager_team_reset" : "manager_team", params(), callback);
    }

    public static void loadTeamDetailByRound(String teamId, String hash, String round, Callback<APIResponse<TeamDetail>> callback) {
        api().getTeamDetailByRound(teamId, hash, round, params(), callback);
    }

    public static void loadTeamDetailUser(String teamId, String hash, String round, Callback<APIResponse<TeamDetail>> callback) {
        api().getTeamDetailUser(teamId, hash, round, params(), callback);
    }

    public static void updateTeamName2(String teamId, String competition, String league, String name, String hash, Callback<APIResponse<Status>> callback) {
        api().updateTeamName(teamId, competition, league, name, hash, params(), callback);
    }

    /**
     * Builds the team of a new league (any mode but 1) or of a league joined by its key (mode 1)
     * from the "&key=" values the caller collected.
     */
    public static void saveTeamCreate(int createMode, HashMap<String, String> values, Callback<APIResponse<GenericManagerResults>> callback) {
        // Keys keep their leading '&' and trailing '=', as in "&name=". name, league_name and
        // password are URL-decoded here, so callers store them encoded. A missing key gives null,
        // which decodeUrl passes through.
        String name = decodeUrl(values.get("&name="));
        if (createMode == 1) {
            // Joining by key sends key_league and league; the other branch sends type, league_name
            // and password instead.
            api().saveTeamCreateModeTeam(name, values.get("&competition="), values.get("&hash="), values.get("&tactic="),
                    values.get("&ids="), values.get("&key_league="), values.get("&league="), values.get("&budget="), params(), callback);
        } else {
            api().saveTeamCreateModeLeague(name, values.get("&competition="), values.get("&hash="), values.get("&tactic="),
                    values.get("&ids="), values.get("&type="), decodeUrl(values.get("&league_name=")), values.get("&budget="),
                    decodeUrl(values.get("&password=")), params(), callback);
        }
    }

    public static void loadTeamStatsPoints(Resources resources, String teamId, String competitionId, Callback<APIResponse<List<GenericItem>>> callback) {
        Map<String, String> params = params();
        // competition travels as an extra query value rather than as a path argument.
        params.put("competition", competitionId);
        // The anonymous TypeToken subclass captures the GenericItem type, so the adapter's Gson
        // applies the teamStats table to each list item.
        api(new TypeToken<GenericItem>() { }.getType(), GenericItemDeserializer.teamStats())
                .getTeamStatsPoints(teamId, params, callback);
    }

    /**
     * Saves the team's new tactic with the players it keeps.
     */
    public static void updateTactic(String hash, String teamId, String tactic, String players, Callback<APIResponse<TeamDetail>> callback) {
        api().updateTactic(hash, teamId, tactic, players, params(), callback);
    }

    /* Players */

    public static void loadPlayersByRole(String filter, int role, int competitionId, Callback<List<Player>> callback) {
        // Unlike most calls, the callback receives the bare list with no APIResponse wrapper; the
        // same holds for loadPlayerPointsByRound, loadMatchById and getMatchEvents.
        api().getPlayersByRol(filter, role, competitionId, params(), callback);
    }

    public static void buyPlayer2(String league, String teamId, String playerId, int position, String hash, Callback<APIResponse<TransferResult>> callback) {
        api().buyPlayer(league, teamId, playerId, position, hash, params(), callback);
    }

    public static void sellPlayer2(String league, String teamId, String playerId, String hash, Callback<APIResponse<TransferResult>> callback) {
        api().sellPlayer(league, teamId, playerId, hash, params(), callback);
    }

    /**
     * Like the other transfers, the team's competition goes as its league.
     */
    public static void changePlayer2(TeamDetail team, String playerOut, String playerIn, int position, String hash, Callback<APIResponse<Boolean>> callback) {
        // team must not be null; its competition id and its id fill the league and team slots. The
        // endpoint takes the incoming player before the outgoing one, the reverse of this method's
        // parameters.
        api().changePlayer(team.getCompetition_id(), team.getId(), playerIn, playerOut, position, hash, params(), callback);
    }

    public static void loadPlayerDetail(String playerId, String competitionId, Callback<APIResponse<List<GenericItem>>> callback) {
        // Uses the playerDetail table, so each item's type_item picks its class.
        api(new TypeToken<GenericItem>() { }.getType(), GenericItemDeserializer.playerDetail())
                .getPlayerDetail(playerId, competitionId, params(), callback);
    }

    public static void loadPlayersPointsByRound(String playerId, String competitionId, Callback<APIResponse<RoundsAndMatches>> callback) {
        api().getPlayersPointsByRound(playerId, competitionId, params(), callback);
    }

    /* Competitions */

    public static void loadClasification(String competitionId, String round, Callback<APIResponse<Clasification>> callback) {
        api().getClasification(competitionId, round, params(), callback);
    }

    public static void loadIdealLineups(String competitionId, Callback<APIResponse<IdealLineup>> callback) {
        api().getIdealLineups(competitionId, params(), callback);
    }

    public static void loadFutureLineups(String matchId, String competitionId, Callback<APIResponse<FutureLineups>> callback) {
        api().getFutureLineups(matchId, competitionId, params(), callback);
    }

    public static void loadPlayerPointsByRound(int competitionId, int round, Callback<List<Match>> callback) {
        api().getPlayerPointsByRound(competitionId, round, params(), callback);
    }

    public static void loadMatchById(int competitionId, int round, String matchId, Callback<List<Match>> callback) {
        api().getMatchById(competitionId, round, matchId, params(), callback);
    }

    /**
     * The events of the match that the activity was opened for, read from its extras.
     */
    public static void getMatchEvents(FragmentActivity activity, Callback<List<GenericItem>> callback) {
        // The round extra must hold a decimal integer string: if it is missing or not a number,
        // Integer.parseInt throws NumberFormatException before any request is sent. The other
        // extras are passed as read, null when absent.
        android.content.Intent intent = activity.getIntent();
        String matchId = intent.getStringExtra("com.norrovia.bemanager.extras.match");
        int round = Integer.parseInt(intent.getStringExtra("round"));
        api(new TypeToken<GenericItem>() { }.getType(), GenericItemDeserializer.matchEvents())
                .getMatchEvents(intent.getStringExtra("com.norrovia.bemanager.extras.teamId"),
                        intent.getStringExtra("com.norrovia.bemanager.extras.competition_id"), round, matchId, params(), callback);
    }

    /* Rankings */

    public static void loadRanking(String hash, String round, String competitionId, String leagueId, String teamId, String order, int offset, int sortOrder, Callback<APIResponse<RankingList>> callback) {
        // Paged by offset: with PAGE_LIMIT at 20, the second page is offset 20 and the third is
        // offset 40. The search variant below sends no sortOrder.
        api().getRanking(round, competitionId, leagueId, teamId, order, offset, PAGE_LIMIT, sortOrder, hash, params(), callback);
    }

    public static void loadRankingSearch(String hash, String term, String round, String competitionId, String leagueId, String teamId, String order, int offset, Callback<APIResponse<RankingList>> callback) {
        api().getRankingSearch(term, round, competitionId, leagueId, teamId, order, offset, PAGE_LIMIT, hash, params(), callback);
    }

    /**
     * The zone goes as the id, the country as the country, the level as the budget; the locale is
     * the app's language.
     */
    public static void loadGlobalRanking(String username, String round, String competitionId, String hash, String isocode, int level, String zone, String order, int offset, int sortOrder, Callback<APIResponse<RankingList>> callback) {
        // BSManagerApp.language is read at call time, so a language change applies from the next
        // page on.
        api().getGlobalRanking(round, competitionId, zone, isocode, level, BSManagerApp.language, order, offset, PAGE_LIMIT, sortOrder, hash, params(), callback);
    }

    public static void loadGlobalRankingSearch(String username, String round, String competitionId, String hash, String isocode, int level, String zone, String term, String order, int offset, int sortOrder, Callback<APIResponse<RankingList>> callback) {
        api().getGlobalRankingSearch(round, competitionId, zone, isocode, level, BSManagerApp.language, term, order, offset, PAGE_LIMIT, sortOrder, hash, params(), callback);
    }

    public static void loadZones(String isoCode, Callback<APIResponse<List<RegionZone>>> callback) {
        api().getZones(isoCode, params(), callback);
    }

    /* Leagues */

    public static void loadLeagueByNameFilter(String competitionId, String budget, String type, int offset, String name, Callback<APIResponse<List<LeagueData>>> callback) {
        // The same offset paging, in steps of PAGE_LIMIT.
        api().getLeagueByNameFilter(competitionId, budget, type, offset, PAGE_LIMIT, name, params(), callback);
    }

    public static void loadRandomLeague(String competitionId, Callback<APIResponse<List<LeagueData>>> callback) {
        api().getRandomLeague(competitionId, params(), callback);
    }

    public static void loadLeague(long leagueId, String key, int competitionId, String hash, Callback<APIResponse<LeagueData>> callback) {
        api().getLeague(leagueId, key, competitionId, hash, params(), callback);
    }

    public static void checkLeaguePassword2(long leagueId, String key, int competitionId, String password, String hash, Callback<APIResponse<LeagueData>> callback) {
        api().checkLeaguePassword(leagueId, key, competitionId, password, hash, params(), callback);
    }

    public static void changePassword2(String hash, String league, String password, Callback<APIResponse<Boolean>> callback) {
        // The endpoint takes the league before the hash, the reverse of this method's parameter
        // order.
        api().changePassword(league, hash, password, params(), callback);
    }

    public static void loadTeamsForAdmin(String league, int offset, int limit, String hash, Callback<APIResponse<List<Team>>> callback) {
        // Here the caller picks the page size instead of PAGE_LIMIT.
        api().getTeamsForAdmin(league, offset, limit, hash, params(), callback);
    }

    public static void searchTeamsForAdmin2(String league, String term, int offset, int limit, String hash, Callback<APIResponse<List<Team>>> callback) {
        api().searchTeamsForAdmin(league, term, offset, limit, hash, params(), callback);
    }

    public static void deleteTeamsForAdmin2(String league, String teamId, String hash, Callback<APIResponse<Status>> callback) {
        api().deleteTeamsForAdmin(league, teamId, hash, params(), callback);
    }

    public static void deleteTeamFromLeague2(String league, String hash, Callback<APIResponse<Status>> callback) {
        api().deleteTeamFromLeague(league, hash, params(), callback);
    }

    public static void restoreTeamFromLeague2(String league, String hash, Callback<APIResponse<Status>> callback) {
        api().restoreTeamFromLeague(league, hash, params(), callback);
    }

    /* Wall */

    public static void loadCompetitionComments(int offset, long leagueId, Callback<APIResponse<List<Comment>>> callback) {
        // Pages of PAGE_LIMIT comments, starting at offset.
        api().getCommentsByCompetition(offset, PAGE_LIMIT, leagueId, params(), callback);
    }

    public static void postCommentFromCompetition2(long teamId, long leagueId, String comment, String hash, Callback<APIResponse<Status>> callback) {
        api().postCommentFromCompetition(teamId, leagueId, comment, hash, params(), callback);
    }

    public static void commentAction2(long commentId, String action, String hash, Callback<APIResponse<VoteResult>> callback) {
        api().commentAction(commentId, action, hash, params(), callback);
    }

    /* Store and sharing */

    public static void loadStore(String hash, String teamId, String competitionId, String round, Callback<APIResponse<List<ShopItem>>> callback) {
        api().getStore(hash, teamId, competitionId, round, params(), callback);
    }

    public static void buyStoreItem(String itemId, String teamId, String competitionId, String leagueId, String round, String hash,
                                    Callback<APIResponse<User>> callback) {
        api().buyStoreRfItem(itemId, teamId, competitionId, leagueId, round, hash, params(), callback);
    }

    /**
     * Sends a store purchase for the server to check and credit: the order as id, the SKU as tag,
     * the purchase token as value, the app version as extra; the signature and its keyed hash go
     * with it.
     */
    public static void buyShopItem2(int retry, String orderId, String sku, long purchaseTime, String token, String signature,
                                    String hmac, String hash, String appVersion, Callback<APIResponse<User>> callback) {
        Map<String, String> params = params();
        // Both values are put after the common ones, so they win over any signature or md5 read
        // from apiPath. The fixed 0 and BSManagerApp.deviceName fill the endpoint's other slots.
        params.put("signature", signature);
        params.put("md5", hmac);
        api().buyShopItem(retry, orderId, sku, purchaseTime, 0, token, appVersion, hash, BSManagerApp.deviceName, params, callback);
    }

    public static void getLinkToShare2(String hash, Callback<APIResponse<String>> callback) {
        api().getLinkToShare(hash, params(), callback);
    }

    public static void shareAction2(String type, String hash, Callback<APIResponse<User>> callback) {
        api().shareAction(type, hash, params(), callback);
    }
}
