/*
 * String keys for standings-table records, grouped by prefix. The BE_ set covers team identity and
 * win/loss records. The set from ID onward adds points, draws and scores for and against. Short
 * unprefixed keys run from GRUPO to FORM, and a final block covers mark, shield, round,
 * conference, flag and direction. Several constants in different groups share one value, such as
 * "wins", "group", "points", "lost" and "gamesPlayed", so they name the same field and can be
 * swapped without changing behaviour.
 */
package s42.beisbolpanama.lib;

public class TAGTABLES {
    public static final String POS = "pos";

    public static final String BE_TEAMID = "teamId";
    public static final String BE_NAME = "name";
    public static final String BE_FULLNAME =  "fullName";
    public static final String BE_SHORTNAME =  "shortName";
    public static final String BE_INITIALS  =  "initials";
    public static final String BE_COUNTRYINITIALS = "countryInitials";
    public static final String BE_COUNTRY = "country";
    public static final String BE_GROUP = "group";
    /**
     * This has the same value as BE_GROUP. GRUPO below uses "grupo", which is a different key.
     */
    public static final String GROUP = "group";
    public static final String BE_POSITION = "position";
    public static final String BE_GAMESPLAYED = "gamesPlayed";
    public static final String BE_WINS = "wins";
    public static final String BE_LOST = "lost";
    public static final String BE_WINNINGPERCENTAGE = "winningPercentage";
    public static final String BE_GAMESBEHIND = "gamesBehind";
    public static final String BE_HOMEWINS = "homeWins";
    public static final String BE_HOMELOST = "homeLost";
    public static final String BE_AWAYWINS = "awayWins";
    public static final String BE_AWAYLOST = "awayLost";
    public static final String BE_HOMEGAMESPLAYED = "homeGamesPlayed";
    public static final String BE_AWAYGAMESPLAYED = "awayGamesPlayed";
    public static final String BE_STATUS = "status";
    public static final String BE_COUNTRYID = "countryId";

    public static final String BE_MATCHS = "matchs";


    /**
     * NBA_WINS, NBA_GAMESPLAYED, NBA_HOMEWINS, NBA_HOMELOST, NBA_AWAYWINS, NBA_AWAYLOST, NBA_LOST
     * and the home and away games-played keys in this group repeat BE_ values exactly.
     */
    public static final String ID = "id";
    public static final String NBA_POINTS   = "points";
    public static final String NBA_WINS     = "wins";
    public static final String NBA_GAMESPLAYED = "gamesPlayed";
    public static final String NBA_HOMEWINS = "homeWins";
    public static final String NBA_HOMELOST = "homeLost";
    /**
     * "homeDraw" and "homeDrawn" are separate keys that differ by one letter, and so are
     * "awayDraw" and "awayDrawn" below.
     */
    public static final String NBA_HOMEDRAW = "homeDraw";
    public static final String NBA_HOMEDRAWN = "homeDrawn";
    public static final String NBA_HOMEPOINTS = "homePoints";

    public static final String NBA_AWAYLOST = "awayLost";
    public static final String NBA_AWAYWINS = "awayWins";
    public static final String NBA_AWAYDRAW = "awayDraw";
    public static final String NBA_AWAYDRAWN = "awayDrawn";
    public static final String NBA_AWAYPOINTS = "awayPoints";

    public static final String NBA_HOMESCORE = "homeScore";
    public static final String NBA_HOMESCOREAGAINST = "homeScoreAgainst";
    public static final String NBA_AWAYSCORE = "awayScore";
    public static final String NBA_AWAYSCOREAGAINST = "awayScoreAgainst";


    /**
     * These are the totals, next to the home and away splits above.
     */
    public static final String NBA_POINTSSCORE = "pointsScore";
    public static final String NBA_POINTSAGAINST = "pointsAgainst";
    public static final String NBA_LOST = "lost";
    public static final String NBA_DRAWN = "drawn";


    public static final String NBA_HOMEGAMESPLAYED = "homeGamesPlayed";
    public static final String NBA_AWAYGAMESPLAYED = "awayGamesPlayed";
    public static final String NBA_SCOREAVERAGE = "scoreAverage";

    public static final String GRUPO = "grupo";
    public static final String POINTS = "points";
    public static final String TEAM = "team";
    public static final String WINS  = "wins";
    public static final String DRAWS = "draws";
    public static final String LOSSES = "losses";
    public static final String GF = "gf";
    public static final String GA = "ga";
    public static final String AVG = "avg";
    public static final String FORM = "form";


    ////FUTBOL
    public static final String TEAM_ABBR = "team_abbr";

    /**
     * These six values are single lowercase words, unlike the snake-case "team_abbr" just above.
     */
    public static final String MARK     = "mark";
    public static final String SHIELD   = "shield";
    public static final String ROUND    = "round";
    public static final String CONFERENCE = "conference";
    public static final String FLAG     = "flag";
    public static final String DIRECTION= "direction";



}
