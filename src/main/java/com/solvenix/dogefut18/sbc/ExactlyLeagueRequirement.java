/*
 * Requires every card in slots 0 to 10 to carry the league id given at construction, and fails at
 * the first empty slot or other league. getRequirementText knows only ids 1 to 5 and 16, each with
 * its own string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyLeagueRequirement implements SBCRequirement {

    private final int leagueId;

    public ExactlyLeagueRequirement(int leagueId) {
        this.leagueId = leagueId;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        switch (leagueId) {
            case 1:
                return mainActivity.getString(R.string.req_league_england_players);
            case 2:
                return mainActivity.getString(R.string.req_league_spain_players);
            case 3:
                return mainActivity.getString(R.string.req_league_italy_players);
            case 4:
                return mainActivity.getString(R.string.req_league_german_players);
            case 5:
                return mainActivity.getString(R.string.req_league_french_players);
            case 16:
                return mainActivity.getString(R.string.req_league_poland_players);
            default:
                // Any other league id throws here, even though isFulfilled accepts any id. A new
                // league id needs its own case and string resource before its text can be shown.
                throw new RuntimeException("Error: wrong countryID" + leagueId);
        }

    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card == null) {
                return false;
            }
            // The comparison uses the card's league id, not its nation id.
            if (card.getLeagueId() != leagueId) {
                return false;
            }
        }
        return true;
    }
}
