/*
 * String keys for the fields of one match record, spelled once so that all callers use the same
 * text. They cover league and round ids, start date and hour, and status. Each side, local and
 * visiting, has keys for id, names, abbreviation, score, score by period, penalties and image URL.
 * The record also has keys for stadium, live-game fields and winner.
 */
package s42.beisbolpanama.lib;

public class TAG {

    public static final String TAG_LEAGUE = "league";
    public static final String TAG_TYPELEAGUE = "typeLeague";
    public static final String TAG_LEAGUEID = "leagueID";
    public static final String TAG_MATCHID = "matchID";
    public static final String TAG_ROUNDID = "roundID";
    public static final String TAG_HOURSTART ="hourStart";
    public static final String TAG_STATUSID = "statusID";
    public static final String TAG_STATUSNAME = "statusName";
    public static final String TAG_DATESTART = "dateStart";
    /**
     * The local and visiting keys differ only in their local/visit prefix. Each of the nine local
     * keys starting here has a matching visiting key starting at TAG_VISITTEAMID.
     */
    public static final String TAG_LOCALTEAMID = "localTeamID";
    public static final String TAG_LOCALTEAMNAME  = "localTeamName";
    public static final String TAG_LOCALTEAMSHORTNAME = "localTeamShortName";
    public static final String TAG_LOCALTEAMABBR  = "localTeamAbbr";
    public static final String TAG_LOCALTEAMSCORE  = "localTeamScore";
    /**
     * The value uses a lowercase "by" inside camel case, so lookups must match this exact
     * spelling.
     */
    public static final String TAG_LOCALTEAMSCOREBYPERIOD = "localTeamScorebyPeriod";
    public static final String TAG_LOCALPENALTIES = "localPenalties";
    public static final String TAG_LOCALTEAMFULLNAME = "localTeamFullName";
    public static final String TAG_LOCALTEAMIMAGEURL = "localTeamImageURL";
    public static final String TAG_VISITTEAMID = "visitTeamID";
    public static final String TAG_VISITTEAMNAME = "visitTeamName";
    public static final String TAG_VISITTEAMSHORTNAME ="visitTeamShortName";
    public static final String TAG_VISITTEAMABBR = "visitTeamAbbr";
    public static final String TAG_VISITTEAMSCORE = "visitTeamScore";
    public static final String TAG_VISITTEAMSCOREBYPERIOD = "visitTeamScorebyPeriod";
    public static final String TAG_VISITPENALTIES = "visitPenalties";
    public static final String TAG_VISITTEAMFULLNAME  = "visitTeamFullName";
    public static final String TAG_VISITTEAMIMAGEURL = "visitTeamImageURL";
    public static final String TAG_STADIUMNAME = "stadiumName";
    public static final String TAG_LIVEGAME = "liveGame";
    /**
     * This value uses an underscore instead of camel case, so it has to be spelled exactly this
     * way.
     */
    public static final String TAG_LIVE_MINUTE = "live_minute";
    public static final String TAG_WINNER = "winner";
}
