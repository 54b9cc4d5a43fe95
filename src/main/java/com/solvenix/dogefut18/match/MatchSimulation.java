/*
 * Builds the two TeamSquad objects a match is played with, from either MatchSquad or ServerPlayer
 * data. Each path looks up the formation by id and creates a SquadBuilder for it. It then converts
 * eleven player ids and position names, taken in list order, into SBCards placed in slots 0 to 10.
 * The DAOs given to either constructor are kept in fields for the conversion methods, and the
 * finished squads are read through getMyTeam and getOpponentTeam, as MatchScorersOracle does.
 */
package com.solvenix.dogefut18.match;

import android.util.Log;

import com.solvenix.dogefut18.app.AppManagerHelper;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.server.ServerPlayer;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MatchSimulation {
    private TeamSquad myTeam;
    private TeamSquad opponentTeam;

    private FormationDao formationDao;
    private ClubDao clubDao;
    private LeagueDao leagueDao;
    private CardDao cardDao;

    public MatchSimulation(CardDao cardDao, FormationDao formationDao, ClubDao clubDao, LeagueDao leagueDao,
                           MatchSquad myTeam, MatchSquad opponentTeam) {
        // The DAO fields must be set before the squads are converted, because the conversion
        // methods read them.
        this.formationDao = formationDao;
        this.clubDao = clubDao;
        this.leagueDao = leagueDao;
        this.cardDao = cardDao;

        this.myTeam = matchSquadToTeamSquad(myTeam);
        this.opponentTeam = matchSquadToTeamSquad(opponentTeam);
    }

    public MatchSimulation(CardDao cardDao, FormationDao formationDao, ClubDao clubDao, LeagueDao leagueDao,
                           ServerPlayer myTeam, ServerPlayer opponentTeam) {
        this.formationDao = formationDao;
        this.clubDao = clubDao;
        this.leagueDao = leagueDao;
        this.cardDao = cardDao;

        this.myTeam = serverPlayerToTeamSquad(myTeam);
        this.opponentTeam = serverPlayerToTeamSquad(opponentTeam);
    }

    /**
     * Needs at least 11 entries in both players and positions. Unlike the MatchSquad path, every
     * id is looked up directly, with no null or -1 case, and localImgUrl and proCard are left
     * unset.
     */
    private TeamSquad serverPlayerToTeamSquad(ServerPlayer opponentTeam) {
        TeamSquad teamSquad = new TeamSquad();
        teamSquad.avatarUrl = null;

        SBFormation formation = formationDao.get(opponentTeam.formation);
        SquadBuilder opponentSquadBuilder = new SquadBuilder(formation, false);

        int counter = 0;

        for(int i=0; i<11; i++) {

            Integer proCardId = opponentTeam.players.get(i);
            String positionName = opponentTeam.positions.get(i);

            Card card = cardDao.findById(proCardId);

            // The position name comes from positions at the same index, pairing each card with its
            // slot's position.
            SBCard sbCard = AppManagerHelper.cardToSBCard(clubDao, leagueDao, card, 0, true, positionName);

            // counter equals i here, so card i goes to slot i.
            opponentSquadBuilder.putCard(counter++, sbCard);
        }

        teamSquad.formation = formation;
        teamSquad.squadBuilder = opponentSquadBuilder;
        teamSquad.teamName = opponentTeam.teamName;
        teamSquad.avatarUrl = opponentTeam.flagImg;


        return teamSquad;
    }

    private TeamSquad matchSquadToTeamSquad(MatchSquad src) {
        return matchSquadToTeamSquad(src, formationDao, cardDao, clubDao, leagueDao);
    }

    /**
     * Static so squads can be built without a MatchSimulation; it needs at least 11 entries in
     * both players and positions.
     */
    public static TeamSquad matchSquadToTeamSquad(MatchSquad src, FormationDao formationDao, CardDao cardDao,
                                                  ClubDao clubDao, LeagueDao leagueDao) {
        TeamSquad teamSquad = new TeamSquad();
        teamSquad.avatarUrl = src.avatarUrl;
        teamSquad.localImgUrl = src.localImgUrl;

        SBFormation formation = formationDao.get(src.formation);
        SquadBuilder opponentSquadBuilder = new SquadBuilder(formation, false);

        int counter = 0;

        for(int i=0; i<11; i++) {

            Integer proCardId = src.players.get(i);
            String positionName = src.positions.get(i);

            Card card = null;

            // A null id leaves the slot empty, -1 stands for the squad's own proCard, and any
            // other id is looked up in cardDao; a card that is not found also leaves the slot
            // empty.
            if(proCardId == null) {
                card = null;
            } else if(proCardId == -1) {
                card = src.proCard;
            } else {
                card = cardDao.findById(proCardId);
            }

            SBCard sbCard = null;

            if(card != null) {
                Log.i("smok", "Position cardToSBCard "+positionName);
                sbCard = AppManagerHelper.cardToSBCard(clubDao, leagueDao, card, 0, true, positionName);
            }

            // Empty slots are still filled with null, which keeps each later card at its own
            // index.
            opponentSquadBuilder.putCard(counter++, sbCard);
        }

        teamSquad.formation = formation;
        teamSquad.squadBuilder = opponentSquadBuilder;
        teamSquad.teamName = src.teamName;
        teamSquad.proCard = src.proCard;

        return teamSquad;
    }

    public TeamSquad getMyTeam() {
        return myTeam;
    }

    public TeamSquad getOpponentTeam() {
        return opponentTeam;
    }

}
