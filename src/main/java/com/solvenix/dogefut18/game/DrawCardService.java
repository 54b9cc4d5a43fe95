/*
 * Builds random card packs, three-card scratch draws and llama draws for one case definition. The
 * constructor filters the full card list once into a base pool chosen by the first restriction the
 * case sets (nation, league, an attribute threshold, a position, or none), splits that pool into
 * per-type lists and sorts clubs into six rarity lists. Draw methods then combine these cached
 * lists: drawGuaranteeCards fills guaranteed slots first, getListForCard picks a weighted list for
 * each remaining slot, and drawRandomCard applies an acceptance roll based on overall. All
 * randomness comes from the injected Random, so the order of calls decides which values each draw
 * consumes.
 */
package com.solvenix.dogefut18.game;

import android.util.Pair;

import com.solvenix.dogefut18.cards.CardPosModifiersDao;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class DrawCardService {
    /**
     * Slots per pack, guaranteed cards included.
     */
    private static final int PACK_COUNT = 12;
    /**
     * Cards per scratch draw before the extra silver card is appended.
     */
    private static final int SCRATCH_COUNT = 3;

    private Random random;
    /**
     * Base pool left by the constructor's restriction; scratch draws, rankGuarantee and every
     * per-type list below are built from it.
     */
    private List<Card> cards;
    private Case aCase;
    /**
     * oldTotwCards and stoPlusCards are the exceptions: they are filled from allCards, so old
     * cards can appear in them.
     */
    private List<Card> silverCards = new ArrayList<Card>();
    private List<Card> screamCards = new ArrayList<Card>();
    private List<Card> totgsCards = new ArrayList<Card>();
    private List<Card> ptgCards = new ArrayList<Card>();
    private List<Card> redCards = new ArrayList<Card>();
    private List<Card> totwCards = new ArrayList<Card>();
    private List<Card> totsCards = new ArrayList<Card>();
    private List<Card> bronzeCards = new ArrayList<Card>();
    private List<Card> goldCards = new ArrayList<Card>();
    private List<Card> totw84Cards = new ArrayList<Card>();
    private List<Card> totyCards = new ArrayList<Card>();
    private List<Card> greenCards = new ArrayList<Card>();
    private List<Card> motmCards = new ArrayList<Card>();
    private List<Card> otwCards = new ArrayList<Card>();
    private List<Card> legendCards = new ArrayList<Card>();
    private List<Card> championsCards = new ArrayList<Card>();
    private List<Card> oldTotwCards = new ArrayList<Card>();

    private List<Club> bronzeNonRareClubs = new ArrayList<Club>();
    private List<Club> bronzeRareClubs = new ArrayList<Club>();
    private List<Card> allCards;
    private Card davczoCard;

    private List<Club> silverNonRareClubs= new ArrayList<Club>();
    private List<Club> silverRareClubs= new ArrayList<Club>();

    private List<Club> goldNonRareClubs= new ArrayList<Club>();
    private List<Club> goldRareClubs = new ArrayList<Club>();

    private List<Card> stoPlusCards = new ArrayList<>();
    private List<Card> birCards = new ArrayList<>();
    private List<Card> totksCards = new ArrayList<>();

    private List<Club> clubs;
    /**
     * Non-red cards from these club ids make up the champions pool that chlGuarantee draws from.
     */
    private static List<Integer> championsTeams = Arrays.asList(229,240,241,896,21,234,327,78,5,315,22,246,45,112172,9,10,11,69,48,
            66,73,236,243,52,481,101059,100767,237,18);

    public DrawCardService(Random random, Case aCase, List<Card> allCards, List<Club> clubs) {
        this.clubs = clubs;
        this.random = random;
        this.aCase = aCase;
        this.allCards = allCards;

        cards = new ArrayList<>();

        // The codes 0 to 5 follow the same order as Club.getCardType; a club with any other rarity
        // lands in no list and can never be drawn as a pack club.
        for(Club c : this.clubs) {
            switch (c.rarity) {
                case 0: goldRareClubs.add(c); break;
                case 1: goldNonRareClubs.add(c); break;
                case 2: silverRareClubs.add(c); break;
                case 3: silverNonRareClubs.add(c); break;
                case 4: bronzeRareClubs.add(c); break;
                case 5: bronzeNonRareClubs.add(c); break;
            }
        }

        // Collects every TOTW card plus HERO cards, old ones included, and only when the case
        // guarantees such cards.
        if(aCase.oldTotwGuarantee!=0) {
            for(Card card : allCards) {
                if(card.isTotw() || card.cardType == CardType.HERO) {
                    oldTotwCards.add(card);
                }
            }
        }

        // Cards above 100 overall, old or not, feed the bonus slot that generatePack adds on every
        // thousandth pack.
        for(Card card : allCards) {
            if(card.overall > 100) {
                stoPlusCards.add(card);
            }
        }

        // Only the first restriction in this chain shapes the base pool, so a case with both
        // nationId and pacGuarantee set gets only the nation filter; every branch drops cards
        // flagged old.
        if(aCase.nationId !=null) {
            for(Card card : allCards) {
                if (aCase.nationId == card.nationId && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.leagueId!=null) {
            for(Card card : allCards) {
                if (aCase.leagueId == card.leagueId && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.leagueId!=null) {
            for(Card card : allCards) {
                if (aCase.leagueId == card.leagueId && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.leagueId!=null) {
            for(Card card : allCards) {
                if (aCase.leagueId == card.leagueId && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.pacGuarantee!=0) {
            for(Card card : allCards) {
                // The attribute filters read Card.attributes at index 0 here, then 5, 1 and 2
                // below, against thresholds of 85, 80, 80 and 77, and all of them skip
                // goalkeepers.
                if(card.vals.get(Card.attributes.get(0)) >= 85  && ! "GK".equals(card.position)&& !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.phyGuarantee!=0) {
            for(Card card : allCards) {
                if(card.vals.get(Card.attributes.get(5))>= 80 && ! "GK".equals(card.position)&& !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.driGuarantee!=0) {
            for(Card card : allCards) {
                if(card.vals.get(Card.attributes.get(1))>= 80  && ! "GK".equals(card.position)&& !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.shoGuarantee!=0) {
            for(Card card : allCards) {
                if(card.vals.get(Card.attributes.get(2))>= 77 && ! "GK".equals(card.position)&& !card.old)  {
                    cards.add(card);
                }
            }
        } else if(aCase.forwardGuarantee !=0) {
            for(Card card : allCards) {
                if(SquadBuilder.isForward(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.midfielderGuarantee !=0) {
            for(Card card : allCards) {
                if(SquadBuilder.isMidfielder(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.defenderGuarantee !=0) {
            for(Card card : allCards) {
                if(SquadBuilder.isDefender(card.position) && !card.old) {
                    cards.add(card);
                }
            }
        } else if(aCase.goalkeeperGuarantee !=0) {
            for(Card card : allCards) {
                if(card.isGoalkeeper() && !card.old) {
                    cards.add(card);
                }
            }
        }  else {
            // Unrestricted case; it is the only branch that assigns davczoCard, taking id 3
            // whether or not that card is old.
            for(Card card : allCards) {
                if(card.id==3) {
                    this.davczoCard = card;
                }
                if(!card.old) {
                    cards.add(card);
                }
            }
        }

        // One card can land in several lists: a TOTGS card with id 32000 or more goes into both
        // totgsCards and totksCards, and a non-red card from a listed club also goes into
        // championsCards.
        for(Card card : cards) {
            if(!card.isRed() && championsTeams.contains(card.clubId)) {
                championsCards.add(card);
            }
            if(card.cardType == CardType.NONRARE_BRONZE ||
                    card.cardType == CardType.RARE_BRONZE  ) {
                bronzeCards.add(card);
            }
            if(card.cardType == CardType.NONRARE_SILVER ||
                    card.cardType == CardType.RARE_SILVER  ) {
                silverCards.add(card);
            }
            if(card.cardType == CardType.NONRARE_GOLD || card.cardType == CardType.RARE_GOLD
               ) {
                goldCards.add(card);
            }
            if(card.cardType == CardType.RED_GOLD || card.cardType == CardType.RED_SILVER || card.cardType == CardType.RED_BRONZE) {
                redCards.add(card);
            }
            if(card.cardType == CardType.LEGEND) {
                legendCards.add(card);
            }
            if(card.cardType == CardType.PTG) {
                ptgCards.add(card);
            }
            // PTGS cards share the ptg pool with PTG cards.
            if(card.cardType == CardType.PTGS) {
                ptgCards.add(card);
            }
            if(card.cardType == CardType.SCREAM) {
                screamCards.add(card);
            }
            if(card.cardType == CardType.TOTGS) {
                totgsCards.add(card);
            }
            // totwCards is built from isInform, not from a single card type.
            if(card.isInform()) {
                totwCards.add(card);
            }
            if(card.cardType==CardType.TOTW_GOLD && card.overall >= 84) {
                totw84Cards.add(card);
            }
            if(card.cardType == CardType.MOTM || card.cardType == CardType.IMOTM || card.cardType== CardType.ORANGE) {
                motmCards.add(card);
            }

            if(card.cardType==CardType.TOTY) {
                totyCards.add(card);
            }
            if(card.cardType == CardType.GREEN) {
                greenCards.add(card);
            }
            if(card.cardType == CardType.OTW) {
                otwCards.add(card);
            }
            if(card.cardType == CardType.TOTS_GOLD) {
                totsCards.add(card);
            }

            if(card.cardType == CardType.BIR) {
                birCards.add(card);
            }

            if(card.cardType == CardType.TOTGS && card.id >= 32000) {
                totksCards.add(card);
            }
        }
    }

    /**
     * Redraws the whole scratch set until it holds at least three distinct card types, so two
     * RARE_GOLD cards and one TOTW_GOLD card are rejected and drawn again. Guaranteed cards count
     * toward the three. A silver card is then appended outside that check, so a draw with no
     * guarantees returns four cards.
     */
    public List<Card> generateScratch() {
        List<Card> result = new ArrayList<>();
        Set<CardType> set;
        do {
            result.clear();
            // Guaranteed cards go straight into result; when the guarantee count reaches
            // SCRATCH_COUNT or more, the loop below adds no random cards.
            int guaranteeCount = drawGuaranteeCards(aCase,result);
            for (int i = 0; i < SCRATCH_COUNT - guaranteeCount; i++) {
                // These picks are uniform over the base pool, with no overall weighting and no
                // exclusion of cards already drawn.
                result.add(randomFromList(cards));
            }
            set = new HashSet<>();
            for (Card card : result) {
                set.add(card.cardType);
            }
        } while(set.size()<3);

        result.add(randomFromList(silverCards));
        return result;
    }

    /**
     * isNew is true when the card id is missing from the discovered set.
     */
    public static CardInfo createPlayerInfo(Card card, Set<Integer> alreadyDiscovered) {
        CardInfo info = new CardInfo();
        info.isNew = !alreadyDiscovered.contains(card.id);
        info.card = card;
        return info;
    }

    /**
     * The club id is checked against the set passed in; generatePack passes discoveredClubs here.
     */
    public static CardInfo createClubInfo(Club club, Set<Integer> alreadyDiscovered) {
        CardInfo info = new CardInfo();
        info.isNew = !alreadyDiscovered.contains(club.id);
        info.club = club;
        return info;
    }
    /**
     * Position-change cards are never marked new.
     */
    public static CardInfo createPosCardInfo(PositionChangeCard positionChangeCard) {
        CardInfo info = new CardInfo();
        info.isNew = false;
        info.positionChangeCard = positionChangeCard;
        return info;
    }

    /**
     * Builds a pack of PACK_COUNT entries: guaranteed cards first, then random slots. Depending on
     * the case code and a few rolls, the last slot may become a position-change card, a club or
     * davczoCard. packNumber only affects the bonus applied at the end.
     */
    public List<CardInfo> generatePack(Set<Integer> alreadyDiscovered, Set<Integer> discoveredClubs, int packNumber) {
        List<CardInfo> result = new ArrayList<>();
        // The notHave code skips guarantees, last-slot rules and the packNumber bonus.
        if("notHave".equals(aCase.code)) {
            return drawCardYouNotHavePack(alreadyDiscovered);
        }

        List<Card> guaranteeList = new ArrayList<>();
        int guaranteeCount = drawGuaranteeCards(aCase, guaranteeList);
        for(int i = 0; i < guaranteeList.size(); i++) {
            result.add(createPlayerInfo(guaranteeList.get(i),alreadyDiscovered));
        }

        boolean bronzeClubPack = "83+club".equals(aCase.code) || "ptg".equals(aCase.code);
        boolean clubPack = "club".equals(aCase.code);
        boolean bronzePack = "bronze".equals(aCase.code);
        boolean silverPack = "silver".equals(aCase.code);
        boolean goldPack = "gold".equals(aCase.code);

        // && binds tighter than ||, so club, 83+club and ptg packs end in a club, while bronze,
        // silver and gold packs do so only when nextInt(10) returns 0. That roll is taken once per
        // pack, and only for those three codes.
        boolean goldClub = clubPack || bronzeClubPack || (bronzePack || silverPack || goldPack) && random.nextInt(10)==0;
        boolean isYTPack = "yt_pack".equals(aCase.code);
        // pos_pack has a 1-in-50 chance of a position-change card in the last slot; in the other
        // 49 cases that slot is an ordinary card.
        boolean isPosPack = "pos_pack".equals(aCase.code) && random.nextInt(50)==0;
        for(int i = 0; i < PACK_COUNT - guaranteeCount ; i++) {
            // Only the final iteration can take a special branch, and the branch order sets
            // precedence, with the position-change card first.
            boolean last = i == PACK_COUNT - guaranteeCount - 1;

            CardInfo playerInfo;
            if (last && isPosPack) {
                // The random index also serves as the PositionChangeCard id, so ids run from 0 to
                // getCardCount() minus 1.
                int cardNum = random.nextInt(CardPosModifiersDao.getCardCount());
                Pair<String,String> pos = CardPosModifiersDao.getCardByNum(cardNum);
                PositionChangeCard positionChangeCard = new PositionChangeCard();
                positionChangeCard.id = cardNum;
                positionChangeCard.positionFrom = pos.first;
                positionChangeCard.positionTo = pos.second;
                playerInfo = createPosCardInfo(positionChangeCard);
            } else if (last && goldClub) {
                Club club;
                // 83+club and ptg packs take a rare gold club; the other codes use
                // drawRandomClub's weighted tiers.
                if(bronzeClubPack) {
                    club = randomFromList(goldRareClubs);
                } else {
                    club = drawRandomClub();
                }
                playerInfo = createClubInfo(club,discoveredClubs);
            } else if(last && isYTPack) {
                CardInfo info = createPlayerInfo(davczoCard, alreadyDiscovered);
                playerInfo = info;
            } else {
                // A new weighted list is rolled for each slot, and guaranteeList keeps guaranteed
                // cards from repeating, though random slots can still repeat each other.
                Card card = drawRandomCard(getListForCard(aCase), guaranteeList);
                playerInfo = createPlayerInfo(card, alreadyDiscovered);
            }
            result.add(playerInfo);
        }

        // Packs numbered 999, 1999 and so on get a card above 100 overall in slot 0, which
        // replaces the first guaranteed or random entry.
        if(packNumber%1000 == 999) {
            result.set(0,createPlayerInfo(randomFromList(stoPlusCards), alreadyDiscovered));
        }

        return result;
    }

    /**
     * Gathers distinct (by Card equality) undiscovered non-PRO cards from allCards, up to
     * PACK_COUNT. If fewer exist, it takes all of them and tops up from allCards with cards that
     * may already be discovered. For example, with 5 candidates the first loop collects those 5
     * and the second adds 7 more.
     */
    private List<CardInfo> drawCardYouNotHavePack(Set<Integer> alreadyDiscovered) {
        List<Card> cardList = new ArrayList<Card>();
        Set<Card> cardSet = new HashSet<Card>();
        for(Card card : allCards) {
            if(!alreadyDiscovered.contains(card.id) && card.cardType!=CardType.PRO) {
                cardList.add(card);
            }
        }
        int minSize = Math.min(cardList.size(), PACK_COUNT);
        while (cardSet.size() < minSize) {
            cardSet.add(randomFromList(cardList));
        }
        while (cardSet.size() < PACK_COUNT) {
            cardSet.add(randomFromList(allCards));
        }

        List<CardInfo> result = new ArrayList<>();
        // HashSet iteration order is used, so the pack order does not follow the draw order.
        for(Card card: cardSet) {
            result.add(createPlayerInfo(card,alreadyDiscovered));
        }
        return result;
    }

    /**
     * Appends one card per guaranteed unit, type by type in this fixed order, and returns how many
     * it added. Each draw excludes anything already in result, so guaranteed cards are distinct
     * from each other and from what result held before. For example, goldGuarantee 2 plus a
     * rankGuarantee adds and counts 3 cards.
     */
    private int drawGuaranteeCards(Case aCase, List<Card> result) {
        int guaranteeCount = 0;
        for (int i = 0; i < aCase.totksGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(totksCards, result));
        }
        for (int i = 0; i < aCase.birGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(birCards, result));
        }
        for (int i = 0; i < aCase.totsGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(totsCards, result));
        }
        for (int i = 0; i < aCase.bronzeGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(bronzeCards, result));
        }
        for (int i = 0; i < aCase.oldTotwGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(oldTotwCards, result));
        }
        for (int i = 0; i < aCase.goldGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(goldCards, result));
        }
        for (int i = 0; i < aCase.silverGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(silverCards, result));
        }
        for (int i = 0; i < aCase.totwGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(totwCards, result));
        }

        for (int i = 0; i < aCase.totw84Guarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(totw84Cards, result));
        }

        for (int i = 0; i < aCase.chlGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(championsCards, result));
        }

        for (int i = 0; i < aCase.motmGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(motmCards, result));
        }
        for (int i = 0; i < aCase.otwGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(otwCards, result));
        }
        for (int i = 0; i < aCase.screamGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(screamCards, result));
        }
        for (int i = 0; i < aCase.redGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(redCards, result));
        }
        for (int i = 0; i < aCase.ptgGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(ptgCards, result));
        }
        for (int i = 0; i < aCase.totyGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(totyCards, result));
        }
        for (int i = 0; i < aCase.greenGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(greenCards, result));
        }
        for (int i = 0; i < aCase.legendGuarantee; i++) {
            guaranteeCount++;
            result.add(drawRandomCard(legendCards, result));
        }
        // rankGuarantee adds exactly one non-red card from the base pool at or above that overall;
        // for 86, it draws among non-red pool cards rated 86 or more. The candidate list is
        // rebuilt on every call.
        if(aCase.rankGuarantee!=null) {
            List<Card> localCards = new ArrayList<>();
            for(Card card : cards) {
                if(card.overall >= aCase.rankGuarantee && !card.isRed()) {
                    localCards.add(card);
                }
            }
            guaranteeCount++;
            result.add(drawRandomCard(localCards, result));
        }
        return guaranteeCount;
    }

    /**
     * A single roll from 0 to 9 picks a tier list. Bronze packs give non-rare bronze 5/10, rare
     * bronze 3/10, non-rare silver 1/10 and rare silver 1/10, and silver packs shift that split up
     * one tier. Every other code gives non-rare gold 7/10 and rare gold 3/10. The club within the
     * chosen list is then uniform.
     */
    private Club drawRandomClub() {
        boolean bronzePack = "bronze".equals(aCase.code);
        boolean silverPack = "silver".equals(aCase.code);
        boolean goldPack = "gold".equals(aCase.code);
        int rint = random.nextInt(10);
        List<Club> list;
            if(bronzePack) {
                if(rint < 5) {
                    list = bronzeNonRareClubs;
                }else if(rint<8) {
                    list = bronzeRareClubs;
                } else if (rint <9) {
                    list = silverNonRareClubs;
                } else {
                    list = silverRareClubs;
                }
            } else {
                if(silverPack) {
                    if(rint < 5) {
                        list = silverNonRareClubs;
                    }else if(rint<8) {
                        list = silverRareClubs;
                    } else if (rint <9) {
                        list = goldNonRareClubs;
                    } else {
                        list = goldRareClubs;
                    }
                } else {
                    //gold
                    if(rint < 7) {
                        list = goldNonRareClubs;
                    }else if(rint<9) {
                        list = goldRareClubs;
                    } else {
                        list = goldRareClubs;
                    }
                }
            }

        return randomFromList(list);
    }

    /**
     * Rejection sampling: it picks uniformly, then accepts with a percentage set by overall and
     * retries otherwise. Cards up to 82 are accepted every time, 83-85 at 16, 86-87 at 11, 88-90
     * at 7, 91-95 at 4 and above 95 at 1. TOTS_GOLD cards get a third of that by integer division,
     * so an 84 keeps 16/3 = 5 and an 80 gets 100/3 = 33.
     */
    private Card drawRandomCard(List<Card> cards, List<Card> guaranteeCards) {
        while(true) {
            Card randomCard = randomFromList(cards);
            int rand = 100;
            if(randomCard.overall > 95) {
                rand = 1;
            } else if (randomCard.overall > 90) {
                rand= 4;
            } else if (randomCard.overall > 87) {
                rand= 7;
            } else if (randomCard.overall > 85) {
                rand= 11;
            } else if (randomCard.overall > 82) {
                rand= 16;
            }
            if(randomCard.cardType == CardType.TOTS_GOLD && rand > 1) {
                rand = rand / 3;
            }

            // nextInt(100)+1 spans 1 to 100, so rand 100 always passes and rand 1 passes once in a
            // hundred; cards in guaranteeCards are rejected whatever the roll.
            if (!guaranteeCards.contains(randomCard) && random.nextInt(100) + 1 <= rand) {
                return randomCard;
            }
        }
    }

    /**
     * The argument is ignored, and the full club list from the constructor is returned.
     */
    public List<Club> getListForClub(Case aCase) {
        return this.clubs;
    }

    /**
     * Picks one card list with probability equal to its chance over the sum of all eleven chances.
     * For example, bronze 10, silver 30, gold 60 and the rest 0 give a sum of 100, and a roll of
     * 35 stops at silver, where the running sum first exceeds it at 40. The sum must be positive,
     * since nextInt rejects a bound of zero or less.
     */
    public List<Card> getListForCard(Case aCase) {
        List<Card> result = new ArrayList<>();
        // This array must match chances below index for index; a list whose chance is 0 is never
        // chosen.
        List[] cards = new List[] { bronzeCards, silverCards, goldCards, totwCards, legendCards, otwCards, totyCards,
                totsCards, screamCards, totgsCards, motmCards};
        int[] chances = new int[] {aCase.bronzeChance, aCase.silverChance, aCase.goldChance, aCase.totwChance, aCase.legendChance, aCase.otwChance, aCase.totyChance,
                aCase.totsChance, aCase.screamChance, aCase.totgsChance, aCase.motmChance};

        int sum = aCase.goldChance + aCase.silverChance + aCase.bronzeChance + aCase.legendChance + aCase.totwChance + aCase.otwChance + aCase.totyChance +
                aCase.totsChance + aCase.screamChance + aCase.totgsChance + + aCase.motmChance;
        int rand = random.nextInt(sum);

        int currentSum = 0;
        for(int i = 0; i < chances.length; i++) {
            int chances2 = chances[i];
            currentSum += chances2;
            if(rand < currentSum) {
                result = cards[i];
                break;
            }
        }

        return result;
    }

    /**
     * Uniform pick; nextInt throws on an empty list, so every pool drawn from must be non-empty.
     */
    private <T> T randomFromList(List<T> list) {
        int randIndex = random.nextInt(list.size());
        return list.get(randIndex);
    }

    /**
     * One roll from 0 to 99 sets both the upgrade tier and the source list. llama1 gives silver
     * tier 1 for 0-49, gold tier 2 for 50-89 and totwCards tier 3 for 90-99. llama2 splits 60
     * gold, 38 totwCards and 2 TOTY, and llama3 splits 98 totwCards and 2 TOTY. Any other code
     * returns a draw with no card and finalUpgrade 0, and the code must not be null.
     */
    public LLamaDraw generateLlamaDraw() {
        LLamaDraw llamaDraw = new LLamaDraw();
        int rand = random.nextInt(100);
        if(aCase.code.equals("llama1")) {
            if(rand<50) {
                llamaDraw.finalUpgrade = 1;
                llamaDraw.card = drawRandomCard(silverCards);
            } else if(rand<90) {
                llamaDraw.finalUpgrade = 2;
                llamaDraw.card = drawRandomCard(goldCards);
            } else {
                llamaDraw.finalUpgrade = 3;
                llamaDraw.card = drawRandomCard(totwCards);
            }
        } else if(aCase.code.equals("llama2")) {
            if(rand<60) {
                llamaDraw.finalUpgrade = 1;
                llamaDraw.card = drawRandomCard(goldCards);
            } else if(rand<98) {
                llamaDraw.finalUpgrade = 2;
                llamaDraw.card = drawRandomCard(totwCards);
            } else {
                llamaDraw.finalUpgrade = 3;
                llamaDraw.card = drawRandomCard(totyCards);
            }
        } else if(aCase.code.equals("llama3")) {
            if(rand<98) {
                llamaDraw.finalUpgrade = 2;
                llamaDraw.card = drawRandomCard(totwCards);
            } else {
                llamaDraw.finalUpgrade = 3;
                llamaDraw.card = drawRandomCard(totyCards);
            }
        }
        return llamaDraw;
    }

    /**
     * Draws with an empty exclusion list, so only the overall-based acceptance applies.
     */
    private Card drawRandomCard(List<Card> cards) {
        return drawRandomCard(cards,new ArrayList<Card>());
    }
}
