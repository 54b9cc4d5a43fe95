/*
 * Builds the catalogue of squad-building challenges as a two-level map of SquadBuilderChallange
 * objects keyed by their code, rebuilding every entry from literal values on each getSBCs call.
 * getSBCs fills one top-level LinkedHashMap. Standalone challenges go straight into it, while
 * grouped ones are first built into their own child map by detail builders. That child map is then
 * attached to a group entry that carries the reward player and a single ComplexSBCRequirement.
 * Each builder creates a fresh object, fills its requirement list and puts it under its code, so a
 * repeated code in one map replaces the earlier entry. The only shared state is the NationDao,
 * which reaches the per-nation requirements.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.NationDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps no cache: the catalogue exists only inside each getSBCs call, so a threshold, reward id or
 * pack name is changed by editing the literal arguments in the builders below, and the next call
 * picks it up.
 */
public class SBCManager {
    /**
     * Set once in the constructor; addNationSBC hands it to every ExactlyCountryRequirement it
     * builds, and no other builder here reads it.
     */
    private final NationDao nationDao;

    /**
     * Stores the DAO as given, with no check; a null value would only be passed on to the nation
     * requirements when getSBCs builds them.
     */
    public SBCManager(NationDao nationDao) {
        this.nationDao = nationDao;
    }

    /**
     * With a null challangeEntry this returns the whole top-level map. Otherwise it returns the
     * child map of the top-level entry whose code matches challangeEntry.code. davczoCodeUsed is
     * not read in the shown body.
     */
    public Map<String, SquadBuilderChallange> getSBCs(SquadBuilderChallange challangeEntry, boolean davczoCodeUsed) {
        // A LinkedHashMap keeps insertion order, so the sequence of builder calls below is the
        // iteration order of the top-level entries; moving a call moves that challenge in any
        // ordered walk over the result. A new map and new challenge objects are made on every
        // call, so changes a caller makes to returned objects are not seen by the next call.
        Map<String, SquadBuilderChallange> sbcs = new LinkedHashMap<>();

        //Kompany
        addKompanySBC(sbcs);

        //Carik
        addCarikSBC(sbcs);

        //Defoe
        addDefoeSBC(sbcs);

        //Crouch
        addCrouchSBC(sbcs);

        //De Rossi
        addDeRossiSBC(sbcs);

        //Bou
        addBouSBC(sbcs);

        //Buffon
        LinkedHashMap<String, SquadBuilderChallange> buffonChildren = new LinkedHashMap<>();
        // Detail entries go into a private child map first; addBuffonGroupSBC then stores that
        // same map object as the group's childSBCs, so whatever this map holds is what a lookup
        // for the group returns.
        addBuffon1DetailSBC(buffonChildren);
        addBuffon2DetailSBC(buffonChildren);
        // The group key buffongrp differs from the key buffon used by a later addFutmasSBC call on
        // this same top-level map; if the two were equal, that later put would replace the group
        // entry and drop its child map.
        addBuffonGroupSBC(sbcs, buffonChildren);

        //Iniesta
        LinkedHashMap<String, SquadBuilderChallange> iniestaChildren = new LinkedHashMap<>();
        // The child codes iniesta1 to iniesta4 share a prefix with the group code iniesta, but
        // they live only in the child map, so they never meet the top-level key.
        addIniesta1DetailSBC(iniestaChildren);
        addIniesta2DetailSBC(iniestaChildren);
        addIniesta3DetailSBC(iniestaChildren);
        addIniesta4DetailSBC(iniestaChildren);
        addIniestaGroupSBC(sbcs, iniestaChildren);

        //Nations

        //europe
        LinkedHashMap<String, SquadBuilderChallange> europeChildren = new LinkedHashMap<>();
        // Each call adds one challenge keyed "nation" plus the nation id, so this one becomes
        // nation7 with reward 48207, minimum rating 80 and chemistry 85. The reward ids fall by
        // one per call across all four regions, from 48207 here down to 48174 at the end of the
        // americas list, and the four region groups take 48211 to 48208, so no reward id repeats
        // within this block.
        addNationSBC(europeChildren, 48207, 7, 80, 85);
        addNationSBC(europeChildren, 48206, 13, 75, 85);
        addNationSBC(europeChildren, 48205, 14, 80, 85);
        addNationSBC(europeChildren, 48204, 18, 81, 85);
        addNationSBC(europeChildren, 48203, 21, 81, 85);
        addNationSBC(europeChildren, 48202, 25, 70, 85);
        addNationSBC(europeChildren, 48201, 27, 80, 85);
        addNationSBC(europeChildren, 48200, 34, 77, 85);
        addNationSBC(europeChildren, 48199, 36, 70, 85);
        addNationSBC(europeChildren, 48198, 37, 75, 85);
        addNationSBC(europeChildren, 48197, 38, 77, 85);
        addNationSBC(europeChildren, 48196, 40, 75, 85);
        addNationSBC(europeChildren, 48195, 45, 81, 85);
        addNationSBC(europeChildren, 48194, 46, 75, 85);
        // The europe group holds the 14 nation entries above; calling getSBCs with an entry whose
        // code is europe returns exactly this map.
        addEuropeSBC(sbcs, europeChildren);

        //Africa
        LinkedHashMap<String, SquadBuilderChallange> africaChildren = new LinkedHashMap<>();
        // Nation ids are not sorted here (117 comes before 108), and because the child map keeps
        // insertion order, this call order is the order in which the africa children iterate.
        addNationSBC(africaChildren, 48193, 103, 71, 85);
        addNationSBC(africaChildren, 48192, 110, 71, 85);
        addNationSBC(africaChildren, 48191, 117, 73, 85);
        addNationSBC(africaChildren, 48190, 108, 73, 85);
        addNationSBC(africaChildren, 48189, 129, 75, 85);
        addNationSBC(africaChildren, 48188, 133, 73, 85);
        addNationSBC(africaChildren, 48187, 136, 74, 85);
        addNationSBC(africaChildren, 48186, 140, 69, 85);
        addAfricaSBC(sbcs, africaChildren);

        //Asia
        LinkedHashMap<String, SquadBuilderChallange> asiaChildren = new LinkedHashMap<>();
        // The smallest region list, four nations, with minimum ratings from 66 to 70; chemistry
        // stays at 85, as it does in every addNationSBC call in this method.
        addNationSBC(asiaChildren, 48185, 195, 67, 85);
        addNationSBC(asiaChildren, 48184, 167, 70, 85);
        addNationSBC(asiaChildren, 48183, 163, 69, 85);
        addNationSBC(asiaChildren, 48182, 183, 66, 85);
        addAsiaSBC(sbcs, asiaChildren);

        //Americas
        LinkedHashMap<String, SquadBuilderChallange> americasChildren = new LinkedHashMap<>();
        // Nation ids 52 and 54 are the same numbers this file pairs with R.string.argentina and
        // R.string.brazil in its MinCountryRequirement calls. The 54 entry has the highest minimum
        // rating of any nation challenge, 85, which equals its chemistry threshold.
        addNationSBC(americasChildren, 48181, 52, 83, 85);
        addNationSBC(americasChildren, 48180, 54, 85, 85);
        addNationSBC(americasChildren, 48179, 70, 67, 85);
        addNationSBC(americasChildren, 48178, 55, 76, 85);
        addNationSBC(americasChildren, 48177, 56, 80, 85);
        addNationSBC(americasChildren, 48176, 83, 77, 85);
        addNationSBC(americasChildren, 48175, 95, 74, 85);
        addNationSBC(americasChildren, 48174, 60, 81, 85);
        addAmericasSBC(sbcs, americasChildren);

        //neymar
        LinkedHashMap<String, SquadBuilderChallange> neymarChildren = new LinkedHashMap<>();
        // Every neymar detail carries a MinTotsRequirement and pays an 86+ or 87+ pack; the reward
        // player sits only on the neymar group entry, whose child map is this one.
        addNeymar1DetailSBC(neymarChildren);
        addNeymar2DetailSBC(neymarChildren);
        addNeymar3DetailSBC(neymarChildren);
        addNeymar4DetailSBC(neymarChildren);
        addNeymarGroupSBC(sbcs, neymarChildren);

        //mbappe
        LinkedHashMap<String, SquadBuilderChallange> mbappeChildren = new LinkedHashMap<>();
        // Same two-step pattern as the block above: four details keyed mbappe1 to mbappe4 inside
        // their own map, then the mbappe group that owns it.
        addMbappe1DetailSBC(mbappeChildren);
        addMbappe2DetailSBC(mbappeChildren);
        addMbappe3DetailSBC(mbappeChildren);
        addMbappe4DetailSBC(mbappeChildren);
        addMbappeGroupSBC(sbcs, mbappeChildren);

        //zaha
        LinkedHashMap<String, SquadBuilderChallange> zahaChildren = new LinkedHashMap<>();
        // Only two details for this group; the group entry zaha carries reward 45128, and its
        // children carry null rewards and pay the 84+ pack instead.
        addZaha1DetailSBC(zahaChildren);
        addZaha2DetailSBC(zahaChildren);
        addZahaGroupSBC(sbcs, zahaChildren);

        //Salah 3
        LinkedHashMap<String, SquadBuilderChallange> salah3Children = new LinkedHashMap<>();
        // Six detail codes, salah31 to salah36, go into this map. The owning group is keyed
        // salahthree, distinct from the salah and salahtwo groups added further down, so all three
        // groups coexist as separate top-level entries.
        addSalah3Detail1SBC(salah3Children);
        addSalah3Detail2SBC(salah3Children);
        addSalah3Detail3SBC(salah3Children);
        addSalah3Detail4SBC(salah3Children);
        addSalah3Detail5SBC(salah3Children);
        addSalah3Detail6SBC(salah3Children);
        addSalah3GroupSBC(sbcs, salah3Children);

        //Sane 2
        LinkedHashMap<String, SquadBuilderChallange> sane2Children = new LinkedHashMap<>();
        // The child codes sane21 to sane23 sit in their own map, and the group key sane2group
        // differs from the later top-level key sane, so the two sane groups do not overwrite each
        // other.
        addSane2Detail1SBC(sane2Children);
        addSane2Detail2SBC(sane2Children);
        addSane2Detail3SBC(sane2Children);
        addSane2GroupSBC(sbcs, sane2Children);

        //Griezmann
        LinkedHashMap<String, SquadBuilderChallange> griezmannChildren = new LinkedHashMap<>();
        // Each call yields a child keyed "griezmann" plus the initials; this one becomes
        // griezmannBIL, with an ExactlyTeamRequirement on BIL and club id 448, minimum rating 78
        // and chemistry 95. The initials also become the entry's name, and two calls with the same
        // initials in one block would leave only the second entry.
        addGriezmannSBC(griezmannChildren, "BIL", 78, 448);
        addGriezmannSBC(griezmannChildren, "ATL", 84, 240);
        addGriezmannSBC(griezmannChildren, "LEG", 74, 100888);
        addGriezmannSBC(griezmannChildren, "ALA", 73, 463);
        addGriezmannSBC(griezmannChildren, "BAR", 85, 241);
        addGriezmannSBC(griezmannChildren, "GET", 72, 1860);
        addGriezmannSBC(griezmannChildren, "GIR", 72, 110062);
        addGriezmannSBC(griezmannChildren, "LVN", 73, 1853);
        addGriezmannSBC(griezmannChildren, "MAL", 74, 573);
        addGriezmannSBC(griezmannChildren, "VIG", 74, 450);
        addGriezmannSBC(griezmannChildren, "DEP", 75, 242);
        addGriezmannSBC(griezmannChildren, "ESP", 76, 452);
        addGriezmannSBC(griezmannChildren, "BET", 75, 449);
        addGriezmannSBC(griezmannChildren, "REA", 85, 243);
        addGriezmannSBC(griezmannChildren, "SOC", 77, 457);
        addGriezmannSBC(griezmannChildren, "EIB", 76, 467);
        addGriezmannSBC(griezmannChildren, "SEV", 78, 481);
        addGriezmannSBC(griezmannChildren, "LPA", 74, 472);
        addGriezmannSBC(griezmannChildren, "VAL", 76, 461);
        addGriezmannSBC(griezmannChildren, "VIL", 77, 483);
        // Java picks the two-map overload here by its argument list; the four-argument overload
        // with initials, rating and club id builds the children above, so both kinds of entry
        // share one method name.
        addGriezmannSBC(sbcs, griezmannChildren);

        //De Bruyne
        LinkedHashMap<String, SquadBuilderChallange> deBruyneChildren = new LinkedHashMap<>();
        // Same per-club pattern as the block above, with the prefix debruyne and the eng flag; the
        // 20 minimum ratings range from 67 to 83, and chemistry is 95 for each.
        addDeBruyneSBC(deBruyneChildren, "ARS", 83, 1);
        addDeBruyneSBC(deBruyneChildren, "BOU", 73, 1943);
        addDeBruyneSBC(deBruyneChildren, "BUR", 74, 1796);
        addDeBruyneSBC(deBruyneChildren, "CHE", 83, 5);
        addDeBruyneSBC(deBruyneChildren, "CRP", 73, 1799);
        addDeBruyneSBC(deBruyneChildren, "EVE", 77, 7);
        addDeBruyneSBC(deBruyneChildren, "HUD", 71, 1939);
        addDeBruyneSBC(deBruyneChildren, "LEI", 71, 95);
        addDeBruyneSBC(deBruyneChildren, "LIV", 83, 9);
        addDeBruyneSBC(deBruyneChildren, "CIT", 83, 10);
        addDeBruyneSBC(deBruyneChildren, "MUN", 83, 11);
        addDeBruyneSBC(deBruyneChildren, "NEW", 72, 13);
        addDeBruyneSBC(deBruyneChildren, "SOU", 74, 17);
        addDeBruyneSBC(deBruyneChildren, "TOT", 82, 18);
        addDeBruyneSBC(deBruyneChildren, "STO", 74, 1806);
        addDeBruyneSBC(deBruyneChildren, "SWE", 73, 1960);
        addDeBruyneSBC(deBruyneChildren, "WAT", 76, 1795);
        addDeBruyneSBC(deBruyneChildren, "BRI", 67, 1808);
        addDeBruyneSBC(deBruyneChildren, "WES", 75, 19);
        addDeBruyneSBC(deBruyneChildren, "WBA", 75, 109);
        // The group shares R.string.group_sbc_eng with the moore group further down, but their
        // codes, debruyne and moore, keep them apart as separate top-level entries.
        addDeBruyneSBC(sbcs, deBruyneChildren);

        //Teodorczyk
        addTeodorczykSBC(sbcs);

        //Bobo
        addBoboSBC(sbcs);

        //Kaka
        LinkedHashMap<String, SquadBuilderChallange> kakaChildren = new LinkedHashMap<>();
        // Two details, kaka1 and kaka2; both require rating 83 and chemistry 80 and pay the 85+
        // pack, while the kaka group holds the reward.
        addKakaDetail1SBC(kakaChildren);
        addKakaDetail2SBC(kakaChildren);
        addKakaGroupSBC(sbcs, kakaChildren);

        //Salah 2
        LinkedHashMap<String, SquadBuilderChallange> salah2Children = new LinkedHashMap<>();
        // The children salah21 to salah23 go to the group keyed salahtwo; the builders' parameter
        // is named salahChildren, but it receives this map.
        addSalah2Detail1SBC(salah2Children);
        addSalah2Detail2SBC(salah2Children);
        addSalah2Detail3SBC(salah2Children);
        addSalah2GroupSBC(sbcs, salah2Children);

        //Agüero
        LinkedHashMap<String, SquadBuilderChallange> agueroChildren = new LinkedHashMap<>();
        // Three details keyed aguero1 to aguero3, all requiring rating at least 85 and chemistry
        // 80, under the aguero group.
        addAgueroDetail1SBC(agueroChildren);
        addAgueroDetail2SBC(agueroChildren);
        addAgueroDetail3SBC(agueroChildren);
        addAgueroGroupSBC(sbcs, agueroChildren);

        //Thiago
        LinkedHashMap<String, SquadBuilderChallange> thiagoChildren = new LinkedHashMap<>();
        // Eighteen clubs with prefix thiago and pack old_inform. The initials LEI here give
        // thiagoLEI, which cannot clash with debruyneLEI, since the prefixes differ and the two
        // entries sit in different child maps.
        addThiagoSBC(thiagoChildren, "KOL", 75, 31);
        addThiagoSBC(thiagoChildren, "MAI", 73, 169);
        addThiagoSBC(thiagoChildren, "LEV", 76, 32);
        addThiagoSBC(thiagoChildren, "DOR", 79, 22);
        addThiagoSBC(thiagoChildren, "MON", 76, 23);
        addThiagoSBC(thiagoChildren, "FRA", 74, 1824);
        addThiagoSBC(thiagoChildren, "AUG", 72, 100409);
        addThiagoSBC(thiagoChildren, "BAY", 83, 21);
        addThiagoSBC(thiagoChildren, "SCH", 76, 34);
        addThiagoSBC(thiagoChildren, "HAM", 72, 28);
        addThiagoSBC(thiagoChildren, "HER", 74, 166);
        addThiagoSBC(thiagoChildren, "LEI", 74, 112172);
        addThiagoSBC(thiagoChildren, "FRE", 71, 25);
        addThiagoSBC(thiagoChildren, "WER", 74, 38);
        addThiagoSBC(thiagoChildren, "HOF", 74, 10029);
        addThiagoSBC(thiagoChildren, "WOL", 74, 175);
        addThiagoSBC(thiagoChildren, "HAN", 72, 485);
        addThiagoSBC(thiagoChildren, "VFB", 72, 36);
        // The two-map overload builds the thiago group with reward 43254 and
        // R.string.group_sbc_ger and stores thiagoChildren by reference.
        addThiagoSBC(sbcs, thiagoChildren);

        //Cristiano
        addCristianoSBC(sbcs);

        //Cavani
        LinkedHashMap<String, SquadBuilderChallange> cavaniChildren = new LinkedHashMap<>();
        // The initials MON also appear in the thiago and giovinco blocks; each block prefixes its
        // own name and uses its own child map, so cavaniMON stays distinct.
        addCavaniSBC(cavaniChildren, "AMI", 70, 1816);
        addCavaniSBC(cavaniChildren, "ANG", 73, 1530);
        addCavaniSBC(cavaniChildren, "MON", 76, 69);
        addCavaniSBC(cavaniChildren, "SAE", 73, 1819);
        addCavaniSBC(cavaniChildren, "DIJ", 70, 110569);
        addCavaniSBC(cavaniChildren, "GUI", 73, 62);
        addCavaniSBC(cavaniChildren, "EST", 68, 294);
        addCavaniSBC(cavaniChildren, "MET", 69, 68);
        addCavaniSBC(cavaniChildren, "NAT", 72, 71);
        addCavaniSBC(cavaniChildren, "BOR", 74, 59);
        addCavaniSBC(cavaniChildren, "LIL", 72, 65);
        addCavaniSBC(cavaniChildren, "MOT", 72, 70);
        addCavaniSBC(cavaniChildren, "NIC", 74, 72);
        addCavaniSBC(cavaniChildren, "LYO", 74, 66);
        addCavaniSBC(cavaniChildren, "MAR", 76, 219);
        addCavaniSBC(cavaniChildren, "PSG", 80, 73);
        addCavaniSBC(cavaniChildren, "CEA", 70, 210);
        addCavaniSBC(cavaniChildren, "REN", 72, 74);
        addCavaniSBC(cavaniChildren, "STR", 69, 76);
        addCavaniSBC(cavaniChildren, "TOU", 73, 1809);
        addCavaniSBC(sbcs, cavaniChildren);

        //Al Soma
        addAlSomaSBC(sbcs);

        //giovinco
        LinkedHashMap<String, SquadBuilderChallange> giovincoChildren = new LinkedHashMap<>();
        // The second-largest per-club block, 22 clubs, with minimum ratings from 65 to 69, the mls
        // flag and the inform pack.
        addGiovincoSBC(giovincoChildren, "ATL", 67, 112885);
        addGiovincoSBC(giovincoChildren, "CHI", 68, 693);
        addGiovincoSBC(giovincoChildren, "COL", 68, 694);
        addGiovincoSBC(giovincoChildren, "COM", 67, 687);
        addGiovincoSBC(giovincoChildren, "DCU", 66, 688);
        addGiovincoSBC(giovincoChildren, "DAL", 68, 695);
        addGiovincoSBC(giovincoChildren, "HOU", 67, 698);
        addGiovincoSBC(giovincoChildren, "GAL", 68, 697);
        addGiovincoSBC(giovincoChildren, "MIN", 65, 111138);
        addGiovincoSBC(giovincoChildren, "MON", 67, 111139);
        addGiovincoSBC(giovincoChildren, "REV", 68, 691);
        addGiovincoSBC(giovincoChildren, "CIT", 67, 112828);
        addGiovincoSBC(giovincoChildren, "RED", 67, 689);
        addGiovincoSBC(giovincoChildren, "ORL", 67, 112606);
        addGiovincoSBC(giovincoChildren, "PHI", 67, 112134);
        addGiovincoSBC(giovincoChildren, "PRT", 68, 111140);
        addGiovincoSBC(giovincoChildren, "REA", 66, 111065);
        addGiovincoSBC(giovincoChildren, "EAR", 67, 111928);
        addGiovincoSBC(giovincoChildren, "SEA", 69, 111144);
        addGiovincoSBC(giovincoChildren, "KAN", 68, 696);
        addGiovincoSBC(giovincoChildren, "TOR", 68, 111651);
        addGiovincoSBC(giovincoChildren, "VAN", 67, 101112);
        addGiovincoSBC(sbcs, giovincoChildren);

        //Hamsik
        LinkedHashMap<String, SquadBuilderChallange> hamsikChildren = new LinkedHashMap<>();
        // Twenty clubs with the ita flag and the old_inform pack; minimum ratings range from 69 to
        // 83.
        addHamsikSBC(hamsikChildren, "ATA", 73, 39);
        addHamsikSBC(hamsikChildren, "BEN", 70, 112026);
        addHamsikSBC(hamsikChildren, "BOL", 74, 189);
        addHamsikSBC(hamsikChildren, "CAG", 72, 1842);
        addHamsikSBC(hamsikChildren, "VER", 73, 192);
        addHamsikSBC(hamsikChildren, "CRO", 69, 110734);
        addHamsikSBC(hamsikChildren, "FIO", 74, 110374);
        addHamsikSBC(hamsikChildren, "GEN", 73, 110556);
        addHamsikSBC(hamsikChildren, "HEL", 71, 206);
        addHamsikSBC(hamsikChildren, "INT", 78, 44);
        addHamsikSBC(hamsikChildren, "JUV", 83, 45);
        addHamsikSBC(hamsikChildren, "LAZ", 76, 46);
        addHamsikSBC(hamsikChildren, "MIL", 78, 47);
        addHamsikSBC(hamsikChildren, "NAP", 79, 48);
        addHamsikSBC(hamsikChildren, "ROM", 79, 52);
        addHamsikSBC(hamsikChildren, "SAM", 74, 1837);
        addHamsikSBC(hamsikChildren, "SAS", 74, 111974);
        addHamsikSBC(hamsikChildren, "FER", 71, 112791);
        addHamsikSBC(hamsikChildren, "TOR", 75, 54);
        addHamsikSBC(hamsikChildren, "UDI", 72, 55);
        addHamsikSBC(sbcs, hamsikChildren);

        //casillas
        LinkedHashMap<String, SquadBuilderChallange> casillasChildren = new LinkedHashMap<>();
        // Here the per-club and group builders have separate names, addCasillasDetailSBC and
        // addCasillasGroupSBC, instead of one overloaded name; the children use the por flag and
        // the allgold pack.
        addCasillasDetailSBC(casillasChildren, "BEL", 70, 1889);
        addCasillasDetailSBC(casillasChildren, "BOA", 69, 1898);
        addCasillasDetailSBC(casillasChildren, "CHA", 70, 518);
        addCasillasDetailSBC(casillasChildren, "PRA", 68, 10020);
        addCasillasDetailSBC(casillasChildren, "POR", 78, 236);
        addCasillasDetailSBC(casillasChildren, "FEI", 68, 10019);
        addCasillasDetailSBC(casillasChildren, "MAR", 70, 1893);
        addCasillasDetailSBC(casillasChildren, "MOR", 68, 1900);
        addCasillasDetailSBC(casillasChildren, "PAC", 69, 1892);
        addCasillasDetailSBC(casillasChildren, "PRT", 67, 10031);
        addCasillasDetailSBC(casillasChildren, "RIO", 70, 744);
        addCasillasDetailSBC(casillasChildren, "BRA", 74, 1896);
        addCasillasDetailSBC(casillasChildren, "BEN", 77, 234);
        addCasillasDetailSBC(casillasChildren, "SPO", 78, 237);
        addCasillasDetailSBC(casillasChildren, "TON", 67, 112516);
        addCasillasDetailSBC(casillasChildren, "VIL", 71, 666);
        addCasillasDetailSBC(casillasChildren, "GUI", 72, 1887);
        addCasillasDetailSBC(casillasChildren, "SET", 70, 665);
        addCasillasGroupSBC(sbcs, casillasChildren);

        //promes
        LinkedHashMap<String, SquadBuilderChallange> promesChildren = new LinkedHashMap<>();
        // Sixteen clubs with the rus flag and the allgold pack; the promes group that takes this
        // map carries reward 19607.
        addPromesDetailSBC(promesChildren, "TER", 69, 110109);
        addPromesDetailSBC(promesChildren, "PER", 66, 110234);
        addPromesDetailSBC(promesChildren, "MAK", 67, 100766);
        addPromesDetailSBC(promesChildren, "MOS", 73, 315);
        addPromesDetailSBC(promesChildren, "DIN", 69, 312);
        addPromesDetailSBC(promesChildren, "ROS", 68, 110231);
        addPromesDetailSBC(promesChildren, "SKA", 65, 110101);
        addPromesDetailSBC(promesChildren, "KRA", 73, 112218);
        addPromesDetailSBC(promesChildren, "LOK", 73, 100765);
        addPromesDetailSBC(promesChildren, "KAZ", 72, 110227);
        addPromesDetailSBC(promesChildren, "SPA", 74, 100767);
        addPromesDetailSBC(promesChildren, "TOS", 66, 113704);
        addPromesDetailSBC(promesChildren, "TUL", 66, 110756);
        addPromesDetailSBC(promesChildren, "UFA", 68, 110822);
        addPromesDetailSBC(promesChildren, "URA", 66, 111264);
        addPromesDetailSBC(promesChildren, "PET", 75, 100769);
        addPromesGroupSBC(sbcs, promesChildren);

        //quaresma
        LinkedHashMap<String, SquadBuilderChallange> quaresmaChildren = new LinkedHashMap<>();
        // Eighteen clubs with the tur flag and the allgold pack, each keyed quaresma plus its
        // initials.
        addQuaresmaDetailSBC(quaresmaChildren, "BEL", 69, 111340);
        addQuaresmaDetailSBC(quaresmaChildren, "ALA", 68, 113142);
        addQuaresmaDetailSBC(quaresmaChildren, "ANT", 71, 741);
        addQuaresmaDetailSBC(quaresmaChildren, "MED", 74, 101014);
        addQuaresmaDetailSBC(quaresmaChildren, "BES", 77, 327);
        addQuaresmaDetailSBC(quaresmaChildren, "BUR", 71, 742);
        addQuaresmaDetailSBC(quaresmaChildren, "FEN", 75, 326);
        addQuaresmaDetailSBC(quaresmaChildren, "GAL", 74, 325);
        addQuaresmaDetailSBC(quaresmaChildren, "GEN", 68, 101025);
        addQuaresmaDetailSBC(quaresmaChildren, "GOZ", 68, 101026);
        addQuaresmaDetailSBC(quaresmaChildren, "KAR", 69, 112122);
        addQuaresmaDetailSBC(quaresmaChildren, "KAS", 68, 111339);
        addQuaresmaDetailSBC(quaresmaChildren, "KAY", 70, 101020);
        addQuaresmaDetailSBC(quaresmaChildren, "KON", 69, 101033);
        addQuaresmaDetailSBC(quaresmaChildren, "EVK", 67, 113259);
        addQuaresmaDetailSBC(quaresmaChildren, "OSM", 71, 112958);
        addQuaresmaDetailSBC(quaresmaChildren, "SIV", 67, 101041);
        addQuaresmaDetailSBC(quaresmaChildren, "TRA", 73, 436);
        addQuaresmaGroupSBC(sbcs, quaresmaChildren);

        //gignac
        LinkedHashMap<String, SquadBuilderChallange> gignacChildren = new LinkedHashMap<>();
        // Eighteen clubs with the mex flag and the allgold pack; minimum ratings range from 67 to
        // 72.
        addGignacDetailSBC(gignacChildren, "AME", 71, 1879);
        addGignacDetailSBC(gignacChildren, "ATL", 68, 101114);
        addGignacDetailSBC(gignacChildren, "LOB", 68, 111035);
        addGignacDetailSBC(gignacChildren, "CRU", 70, 1878);
        addGignacDetailSBC(gignacChildren, "GUA", 69, 1880);
        addGignacDetailSBC(gignacChildren, "LEO", 69, 110781);
        addGignacDetailSBC(gignacChildren, "MOR", 69, 1028);
        addGignacDetailSBC(gignacChildren, "MON", 72, 1032);
        addGignacDetailSBC(gignacChildren, "NEC", 68, 101121);
        addGignacDetailSBC(gignacChildren, "PAC", 71, 110147);
        addGignacDetailSBC(gignacChildren, "PUE", 67, 110152);
        addGignacDetailSBC(gignacChildren, "QUE", 69, 110150);
        addGignacDetailSBC(gignacChildren, "SAN", 70, 110144);
        addGignacDetailSBC(gignacChildren, "TIG", 72, 1970);
        addGignacDetailSBC(gignacChildren, "TIJ", 69, 111678);
        addGignacDetailSBC(gignacChildren, "DEP", 70, 1882);
        addGignacDetailSBC(gignacChildren, "UNA", 70, 1881);
        addGignacDetailSBC(gignacChildren, "TIB", 69, 110145);
        addGignacGroupSBC(sbcs, gignacChildren);

        //Moore
        LinkedHashMap<String, SquadBuilderChallange> mooreChildren = new LinkedHashMap<>();
        // The largest per-club block, 24 clubs, with the eng flag like the debruyne block but the
        // inform pack instead of old_inform.
        addMooreSBC(mooreChildren, "VIL", 72, 2);
        addMooreSBC(mooreChildren, "BRN", 65, 1932);
        addMooreSBC(mooreChildren, "BIR", 70, 88);
        addMooreSBC(mooreChildren, "BOL", 67, 4);
        addMooreSBC(mooreChildren, "BRE", 68, 1925);
        addMooreSBC(mooreChildren, "BRI", 66, 1919);
        addMooreSBC(mooreChildren, "BUR", 67, 15015);
        addMooreSBC(mooreChildren, "CAR", 69, 1961);
        addMooreSBC(mooreChildren, "DER", 70, 91);
        addMooreSBC(mooreChildren, "FUL", 70, 144);
        addMooreSBC(mooreChildren, "HUL", 70, 1952);
        addMooreSBC(mooreChildren, "IPS", 68, 94);
        addMooreSBC(mooreChildren, "LED", 70, 8);
        addMooreSBC(mooreChildren, "MID", 71, 12);
        addMooreSBC(mooreChildren, "MIL", 65, 97);
        addMooreSBC(mooreChildren, "NOT", 68, 14);
        addMooreSBC(mooreChildren, "NOR", 70, 1792);
        addMooreSBC(mooreChildren, "PRE", 67, 1801);
        addMooreSBC(mooreChildren, "QPR", 68, 15);
        addMooreSBC(mooreChildren, "RDG", 70, 1793);
        addMooreSBC(mooreChildren, "SHU", 66, 1794);
        addMooreSBC(mooreChildren, "SHE", 71, 1807);
        addMooreSBC(mooreChildren, "SUN", 70, 106);
        addMooreSBC(mooreChildren, "WOL", 70, 110);
        addMooreSBC(sbcs, mooreChildren);

        //de younes
        LinkedHashMap<String, SquadBuilderChallange> deYounesChildren = new LinkedHashMap<>();
        // The children use the prefix younes, not the method's fuller name, so the two-letter
        // initials AZ give younesAZ; the group entry is keyed younes.
        addDeYounesSBC(deYounesChildren, "HAA", 67, 650);
        addDeYounesSBC(deYounesChildren, "AJA", 74, 245);
        addDeYounesSBC(deYounesChildren, "AZ", 70, 1906);
        addDeYounesSBC(deYounesChildren, "EXC", 66, 1971);
        addDeYounesSBC(deYounesChildren, "FEY", 74, 246);
        addDeYounesSBC(deYounesChildren, "GRO", 69, 1915);
        addDeYounesSBC(deYounesChildren, "HEE", 70, 1913);
        addDeYounesSBC(deYounesChildren, "ALM", 67, 100634);
        addDeYounesSBC(deYounesChildren, "NAC", 65, 1904);
        addDeYounesSBC(deYounesChildren, "ZWO", 67, 1914);
        addDeYounesSBC(deYounesChildren, "KER", 66, 1902);
        addDeYounesSBC(deYounesChildren, "ROT", 65, 100646);
        addDeYounesSBC(deYounesChildren, "EIN", 73, 247);
        addDeYounesSBC(deYounesChildren, "TWE", 68, 1908);
        addDeYounesSBC(deYounesChildren, "UTR", 70, 1903);
        addDeYounesSBC(deYounesChildren, "VIT", 69, 1909);
        addDeYounesSBC(deYounesChildren, "VVV", 65, 100651);
        addDeYounesSBC(deYounesChildren, "WIL", 66, 1907);
        addDeYounesSBC(sbcs, deYounesChildren);

        //Kane POTM
        addKanePOTMSBC(sbcs);

        //Kane detail
        LinkedHashMap<String, SquadBuilderChallange> kaneChildren = new LinkedHashMap<>();
        // The standalone kanepotm entry added just before is a separate top-level key from this
        // group's kane, so both show up in the result.
        addKaneDetail1SBC(kaneChildren);
        addKaneDetail2SBC(kaneChildren);
        addKaneDetail3SBC(kaneChildren);
        addKaneDetail4SBC(kaneChildren);
        addKaneGroupSBC(sbcs, kaneChildren);

        //mane
        LinkedHashMap<String, SquadBuilderChallange> maneChildren = new LinkedHashMap<>();
        // Four details keyed mane1 to mane4; their pack names vary (84+, inform, 83+), while the
        // reward stays on the mane group.
        addManeDetail1SBC(maneChildren);
        addManeDetail2SBC(maneChildren);
        addManeDetail3SBC(maneChildren);
        addManeDetail4SBC(maneChildren);
        addManeGroupSBC(sbcs, maneChildren);

        //Salah
        LinkedHashMap<String, SquadBuilderChallange> salahChildren = new LinkedHashMap<>();
        // These children, salah1 to salah4, belong to the group keyed plain salah, the third salah
        // group in this method after salahthree and salahtwo.
        addSalahDetail1SBC(salahChildren);
        addSalahDetail2SBC(salahChildren);
        addSalahDetail3SBC(salahChildren);
        addSalahDetail4SBC(salahChildren);
        addSalahGroupSBC(sbcs, salahChildren);

        //Valeri
        addValeriSBC(sbcs);

        //Sane
        LinkedHashMap<String, SquadBuilderChallange> saneChildren = new LinkedHashMap<>();
        // Children sane1 to sane4 go to the group keyed sane, separate from sane2group, which owns
        // sane21 to sane23.
        addSaneDetail1SBC(saneChildren);
        addSaneDetail2SBC(saneChildren);
        addSaneDetail3SBC(saneChildren);
        addSaneDetail4SBC(saneChildren);
        addSaneGroupSBC(sbcs, saneChildren);

        //Maguire
        addMaguireSBC(sbcs);

        //Christiansen
        addChristiansenSBC(sbcs);

        //Futmas
        addFutmasSBC(41442, "pirlo", 2, 85, 80, new LeagueRequirement(R.string.italy, 3, 4), sbcs);
        // Each addFutmasSBC call makes a top-level entry keyed by its string, with the reward id
        // set on the entry itself rather than on a group. For this key the list becomes
        // MinCountryRequirement(3, R.string.italy, 27), MinRedRequirement(1), rating 85 and
        // chemistry 70, in that order.
        addFutmasSBC(41446, "buffon", 1, 85, 70, new MinCountryRequirement(3, R.string.italy, 27), sbcs);
        addFutmasSBC(41447, "fabinho", 1, 83, 30, new MinCountryRequirement(4, R.string.france, 18), sbcs);
        addFutmasSBC(41448, "rose", 2, 84, 80, new LeagueRequirement(R.string.england, 1, 3), sbcs);
        addFutmasSBC(41443, "wijn", 2, 84, 75, new LeagueRequirement(R.string.england, 1, 4), sbcs);
        // A null extra requirement, as here, leaves only the three standard ones:
        // MinRedRequirement(2), rating 87 and chemistry 60.
        addFutmasSBC(41444, "naing", 2, 87, 60, null, sbcs);
        addFutmasSBC(41445, "koscielny", 2, 85, 70, new MinCountryRequirement(3, R.string.france, 18), sbcs);
        addFutmasSBC(41439, "keita", 2, 84, 75, new LeagueRequirement(R.string.germany, 4, 4), sbcs);
        addFutmasSBC(41440, "vardy", 1, 86, 70, null, sbcs);
        addFutmasSBC(41441, "allesandri", 1, 83, 80, new LeagueRequirement(R.string.france, 5, 2), sbcs);
        addFutmasSBC(41387, "ibra", 1, 85, 70, new LeagueRequirement(R.string.england, 1, 4), sbcs);
        addFutmasSBC(41388, "werner", 1, 85, 75, null, sbcs);
        addFutmasSBC(41389, "meunier", 1, 83, 80, new LeagueRequirement(R.string.france, 5, 2), sbcs);
        addFutmasSBC(41390, "musa", 1, 84, 75, null, sbcs);
        addFutmasSBC(41391, "lingard", 1, 83, 80, new MinCountryRequirement(2, R.string.england, 14), sbcs);
        addFutmasSBC(41392, "paulinho", 1, 85, 70, new LeagueRequirement(R.string.spain, 2, 4), sbcs);
        addFutmasSBC(41355, "junuz", 1, 81, 80, new LeagueRequirement(R.string.germany, 4, 3), sbcs);
        addFutmasSBC(41356, "dijk", 2, 84, 75, null, sbcs);
        addFutmasSBC(41357, "alba", 1, 86, 70, new MinCountryRequirement(2, R.string.spain, 45), sbcs);
        addFutmasSBC(41354, "boufal", 1, 82, 80, new LeagueRequirement(R.string.england, 1, 4), sbcs);
        addFutmasSBC(41353, "murier", 1, 84, 70, new LeagueRequirement(R.string.spain, 2, 2), sbcs);
        addFutmasSBC(41352, "herrera", 1, 85, 70, new LeagueRequirement(R.string.england, 1, 2), sbcs);
        // The only MinRedRequirement count of 3 in this block; the other calls use 1 or 2. Reward
        // ids in this list are not sorted, and the entries iterate in call order, not id order.
        addFutmasSBC(41341, "mkhitaryan", 3, 86, 70, new LeagueRequirement(R.string.england, 1, 4), sbcs);
        addFutmasSBC(41342, "draxler", 1, 83, 80, new LeagueRequirement(R.string.france, 5, 2), sbcs);
        addFutmasSBC(41343, "rugani", 1, 81, 80, new MinCountryRequirement(2, R.string.italy, 27), sbcs);
        addFutmasSBC(41344, "berardi", 1, 83, 80, null, sbcs);
        addFutmasSBC(41346, "lemar", 1, 84, 70, new MinCountryRequirement(3, R.string.france, 18), sbcs);
        addFutmasSBC(41345, "koulibaly", 2, 84, 75, new LeagueRequirement(R.string.italy, 3, 3), sbcs);
        addFutmasSBC(41349, "gnabry", 1, 81, 80, new MinCountryRequirement(2, R.string.germany, 21), sbcs);
        addFutmasSBC(41348, "azpicilueta", 1, 86, 70, new MinCountryRequirement(2, R.string.spain, 45), sbcs);
        addFutmasSBC(41350, "antonio", 1, 84, 80, new LeagueRequirement(R.string.england, 1, 3), sbcs);

        //Rigoni
        addRigoniSBC(sbcs);

        //Viera
        addVieraSBC(sbcs);

        //Dafoe
        addDafoeSBC(sbcs);

        //gomez
        addGomezSBC(sbcs);

        //Golden Upgrade SBC
        addGoldenUpgradeSBC(sbcs);

        // The lookup matches by code alone, so any entry whose code equals a top-level key works,
        // including one from an earlier call. A code with no top-level entry makes get return
        // null, and reading childSBCs then throws NullPointerException. A standalone entry such as
        // kompany yields whatever its childSBCs field holds, since its builder never assigns it.
        return challangeEntry == null ? sbcs : sbcs.get(challangeEntry.code).childSBCs;
    }

    /**
     * Builds a reusable challenge keyed 84 that pays pack sbc2 rather than a reward player. It is
     * the only builder here that sets textColor, and, with addGoldenUpgradeSBC, one of only two
     * that set reusable.
     */
    private void addInform84SBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "84";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.in_form_gold;
        sbc.textColor = "#d6c263";
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(30));
        sbc.formation = null;
        sbc.name = "84+ TOTW guarantee";
        sbc.reusable = true;
        sbc.pack = "sbc2";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * A reusable top-level challenge keyed gold, with no reward player; it needs
     * ExactlyGoldRequirement plus chemistry 50 and pays the allgold pack. Unlike the standalone
     * reward challenges, it sets flagResId, pack and name directly.
     */
    private void addGoldenUpgradeSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "gold";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyGoldRequirement());
        sbc.requirements.add(new MinTeamChemistryRequirement(50));
        sbc.formation = null;
        sbc.reusable = true;
        sbc.pack = "allgold";
        sbc.name = "Golden Upgrade";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry for the quaresma block. It stores the caller's child map by reference, so
     * entries put into that map before or after this call are all seen by lookups. The reward
     * 19432 lives here, not on the children, and the one ComplexSBCRequirement uses
     * R.string.group_sbc_tur, which matches the tur flag on the children.
     */
    private SquadBuilderChallange addQuaresmaGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "quaresma";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19432;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_tur));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Builds one club child. For example, initials BEL, rating 69 and club 111340 give code
     * quaresmaBEL and name BEL, with ExactlyTeamRequirement(BEL, 111340), minimum rating 69 and
     * chemistry 95. The reward is null because the group pays the player, and the child pays the
     * allgold pack instead.
     */
    private void addQuaresmaDetailSBC(Map<String, SquadBuilderChallange> quaresmaChildren, String teamInitials, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "quaresma" + teamInitials;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.tur;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(teamInitials, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = teamInitials;
        sbc.formation = null;
        sbc.pack = "allgold";
        quaresmaChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed gignac, with reward 19431 and R.string.group_sbc_mex; like the other group
     * builders, it sets no flag, pack or name, and it returns the entry, which getSBCs does not
     * use.
     */
    private SquadBuilderChallange addGignacGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "gignac";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19431;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_mex));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed mane, with reward 19532; its requirement text R.string.group_sbc_player is
     * shared by every group built around single detail challenges rather than clubs or nations.
     */
    private SquadBuilderChallange addManeGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "mane";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19532;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    //English league only, 83 rated
    private void addManeDetail1SBC(Map<String, SquadBuilderChallange> maneChildren) {
        // ExactlyLeagueRequirement(1) uses the same number 1 that every LeagueRequirement call
        // pairs with R.string.england in this file; chemistry must reach 95, and the child pays
        // the 84+ pack.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mane1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyLeagueRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = "English league";
        sbc.formation = null;
        sbc.pack = "84+";
        maneChildren.put(sbc.code, sbc);
    }

    //senegal nation
    private void addManeDetail2SBC(Map<String, SquadBuilderChallange> maneChildren) {
        // Combines MaxDifferentCountryRequirement(3) with MinCountryRequirement(2,
        // R.string.senegal, 136), so the nation limit and the nation minimum must hold together;
        // 136 is also one of the africa nation ids. It needs rating 82 and chemistry 90.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mane2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MaxDifferentCountryRequirement(3));
        sbc.requirements.add(new MinCountryRequirement(2, R.string.senegal, 136));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Senegal";
        sbc.formation = null;
        sbc.pack = "84+";
        maneChildren.put(sbc.code, sbc);
    }

    //journey 78 gold
    private void addManeDetail3SBC(Map<String, SquadBuilderChallange> maneChildren) {
        // Three MinClubRequirement entries, each with first argument 1, must all hold together
        // with rating 78 and chemistry 75; this is the only mane detail that pays the inform pack.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mane3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Metz (MET)", 68));
        sbc.requirements.add(new MinClubRequirement(1, "Salzburg (SAL)", 191));
        sbc.requirements.add(new MinClubRequirement(1, "Southampton (SOU)", 17));
        sbc.requirements.add(new MinTeamRatingRequirement(78));
        sbc.requirements.add(new MinTeamChemistryRequirement(75));
        sbc.name = "Journey";
        sbc.formation = null;
        sbc.pack = "inform";
        maneChildren.put(sbc.code, sbc);
    }

    //three teams
    private void addManeDetail4SBC(Map<String, SquadBuilderChallange> maneChildren) {
        // Same three-club shape as mane3, but with rating 80, chemistry 90 and the 83+ pack.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mane4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Watford (WAT)", 1795));
        sbc.requirements.add(new MinClubRequirement(1, "Crystal Palace (CRP)", 1799));
        sbc.requirements.add(new MinClubRequirement(1, "Arsenal (ARS)", 1));
        sbc.requirements.add(new MinTeamRatingRequirement(80));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Goals";
        sbc.formation = null;
        sbc.pack = "83+";
        maneChildren.put(sbc.code, sbc);
    }

    /**
     * For example, initials AME, rating 71 and club 1879 give gignacAME, with an exact-team
     * requirement, minimum rating 71 and chemistry 95, the mex flag and the allgold pack.
     */
    private void addGignacDetailSBC(Map<String, SquadBuilderChallange> gignacChildren, String teamInitials, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "gignac" + teamInitials;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.mex;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(teamInitials, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = teamInitials;
        sbc.formation = null;
        sbc.pack = "allgold";
        gignacChildren.put(sbc.code, sbc);
    }

    /**
     * For example, initials POR, rating 78 and club 236 give casillasPOR, with the por flag; the
     * layout matches the other per-club builders apart from prefix and flag.
     */
    private void addCasillasDetailSBC(Map<String, SquadBuilderChallange> casillasChildren, String teamInitials, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "casillas" + teamInitials;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.por;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(teamInitials, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = teamInitials;
        sbc.formation = null;
        sbc.pack = "allgold";
        casillasChildren.put(sbc.code, sbc);
    }

    /**
     * For example, initials PET, rating 75 and club 100769 give promesPET, the highest rating in
     * the promes block; the flag is rus and the pack is allgold.
     */
    private void addPromesDetailSBC(Map<String, SquadBuilderChallange> promesChildren, String teamInitials, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "promes" + teamInitials;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.rus;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(teamInitials, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = teamInitials;
        sbc.formation = null;
        sbc.pack = "allgold";
        promesChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed promes, with reward 19607 and R.string.group_sbc_rus; it holds the child
     * map built in getSBCs and adds no requirement of its own beyond the ComplexSBCRequirement.
     */
    private SquadBuilderChallange addPromesGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "promes";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19607;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_rus));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed casillas, with reward 19608 and R.string.group_sbc_por, holding the
     * casillas child map by reference.
     */
    private SquadBuilderChallange addCasillasGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "casillas";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19608;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_por));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed kane, with reward 19609; the standalone kanepotm challenge is a separate
     * top-level entry and is not among its children.
     */
    private SquadBuilderChallange addKaneGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "kane";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 19609;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    //Tottenham 2x 81 gold
    private void addKaneDetail1SBC(Map<String, SquadBuilderChallange> kaneChildren) {
        // It also needs MinTotwRequirement(2) and chemistry 90, with all four requirements checked
        // together, and it pays the 84+ pack.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kane1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Tottenham (TOT)", 18));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(81));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Spurs";
        sbc.formation = null;
        sbc.pack = "84+";
        kaneChildren.put(sbc.code, sbc);
    }

    //England 4x 82 gold
    private void addKaneDetail2SBC(Map<String, SquadBuilderChallange> kaneChildren) {
        // Country id 14 is the number every R.string.england country requirement in this file
        // uses; chemistry is 90 and the pack is 84+.
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kane2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(4, R.string.england, 14));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "England";
        sbc.formation = null;
        sbc.pack = "84+";
        kaneChildren.put(sbc.code, sbc);
    }

    /**
     * Has the highest rating of the kane details, 86, and the lowest chemistry, 50, plus
     * MinTotwRequirement(3); it pays the 85+ pack.
     */
    private void addKaneDetail3SBC(Map<String, SquadBuilderChallange> kaneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kane3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(3));
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(50));
        sbc.name = "Now we're here";
        sbc.formation = null;
        sbc.pack = "85+";
        kaneChildren.put(sbc.code, sbc);
    }

    /**
     * Only a minimum rating of 67 and chemistry 75, with no club, country or card-type
     * requirement; it pays the 82+ pack.
     */
    private void addKaneDetail4SBC(Map<String, SquadBuilderChallange> kaneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kane4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(67));
        sbc.requirements.add(new MinTeamChemistryRequirement(75));
        sbc.name = "From the Bottom";
        sbc.formation = null;
        sbc.pack = "82+";
        kaneChildren.put(sbc.code, sbc);
    }

    /**
     * The code prefix is younes, so initials AJA, rating 74 and club 245 give younesAJA. Children
     * use the hol flag and the inform pack, and chemistry is 95.
     */
    private void addDeYounesSBC(Map<String, SquadBuilderChallange> deYounesChildren, String teamInitials, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "younes" + teamInitials;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.hol;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(teamInitials, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = teamInitials;
        sbc.formation = null;
        sbc.pack = "inform";
        deYounesChildren.put(sbc.code, sbc);
    }

    /**
     * The two-map overload: its code is younes, reward 20774, with R.string.group_sbc_hol. Java
     * picks it over the four-argument overload by argument count.
     */
    private SquadBuilderChallange addDeYounesSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "younes";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 20774;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_hol));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * A standalone entry with the reward on the entry itself: MinCountryRequirement(1,
     * R.string.argentina, 52), LeagueRequirement(R.string.russia, 6, 1), rating 82 and chemistry
     * 80. The viera, gomez and dafoe builders use the same one-country, one-league, 82-and-80
     * shape.
     */
    private void addRigoniSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "rigoni";
        sbc.rewardPlayerId = 20825;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(1, R.string.argentina, 52));
        sbc.requirements.add(new LeagueRequirement(R.string.russia, 6, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Here the country and the league both use Spain: MinCountryRequirement with id 45, and
     * LeagueRequirement with 2 and third argument 1.
     */
    private void addVieraSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "viera";
        sbc.rewardPlayerId = 20824;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(1, R.string.spain, 45));
        sbc.requirements.add(new LeagueRequirement(R.string.spain, 2, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Germany on both sides, with country id 21 and league number 4; otherwise identical to viera
     * and dafoe.
     */
    private void addGomezSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "gomez";
        sbc.rewardPlayerId = 20823;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(1, R.string.germany, 21));
        sbc.requirements.add(new LeagueRequirement(R.string.germany, 4, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Needs MinTotwRequirement(1), LeagueRequirement(R.string.finland, 19, 1), rating 75 and
     * chemistry 90; maguire uses the same shape, with R.string.england2, 31 and 3.
     */
    private void addChristiansenSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "christiansen";
        sbc.rewardPlayerId = 20799;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new LeagueRequirement(R.string.finland, 19, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(75));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Reward 41113; R.string.england2 is paired with 31, while R.string.england is paired with 1,
     * so the two league strings carry different numbers.
     */
    private void addMaguireSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "maguire";
        sbc.rewardPlayerId = 41113;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new LeagueRequirement(R.string.england2, 31, 3));
        sbc.requirements.add(new MinTeamRatingRequirement(75));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * The simplest requirement list here, rating 83 and chemistry 90 only, with reward 41214.
     */
    private void addAlSomaSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "alsoma";
        sbc.rewardPlayerId = 41214;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Only rating 85 and chemistry 90, the strictest of the rating-only standalone entries, with
     * reward 44649.
     */
    private void addTeodorczykSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "teodorczyk";
        sbc.rewardPlayerId = 44649;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Only rating 84 and chemistry 90, with reward 44690.
     */
    private void addBoboSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "bobo";
        sbc.rewardPlayerId = 44690;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * England on both sides (country 14, league 1, third argument 1). The code dafoe is distinct
     * from the defoe entry added near the start of getSBCs, so both remain.
     */
    private void addDafoeSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "dafoe";
        sbc.rewardPlayerId = 20826;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(1, R.string.england, 14));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * The parameter is named key, but it plays the initials role. For example, QPR, rating 68 and
     * club 15 give mooreQPR, with the eng flag and the inform pack.
     */
    private void addMooreSBC(Map<String, SquadBuilderChallange> mooreChildren, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "moore" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.eng;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "inform";
        mooreChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed moore, with reward 20775, reusing R.string.group_sbc_eng like the debruyne
     * group.
     */
    private SquadBuilderChallange addMooreSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "moore";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 20775;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_eng));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * The map parameter is named sbcs, but getSBCs passes the cavani child map here, not the
     * top-level one. For example, AMI, rating 70 and club 1816 give cavaniAMI, with the fra flag
     * and the old_inform pack.
     */
    private void addCavaniSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "cavani" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.fra;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "old_inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed cavani, with reward 41213 and R.string.group_sbc_fra; it shares its method
     * name with the per-club builder and differs only in parameters.
     */
    private SquadBuilderChallange addCavaniSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "cavani";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 41213;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_fra));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Receives the hamsik child map despite the parameter name sbcs. For example, ATA, rating 73
     * and club 39 give hamsikATA, with the ita flag and the old_inform pack.
     */
    private void addHamsikSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "hamsik" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.ita;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "old_inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed hamsik, with reward 41544 and R.string.group_sbc_ita.
     */
    private SquadBuilderChallange addHamsikSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "hamsik";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 41544;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_ita));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * For example, SEA, rating 69 and club 111144 give giovincoSEA, the highest rating in its
     * block; the flag is mls and the pack is inform.
     */
    private void addGiovincoSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "giovinco" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.mls;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed giovinco, with reward 41543 and R.string.group_sbc_mls.
     */
    private SquadBuilderChallange addGiovincoSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "giovinco";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 41543;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_mls));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * For example, KOL, rating 75 and club 31 give thiagoKOL, with the ger flag and the old_inform
     * pack.
     */
    private void addThiagoSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "thiago" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.ger;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "old_inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * For example, BRI, rating 67 and club 1808 give debruyneBRI, the lowest rating in that block;
     * the flag is eng and the pack is old_inform.
     */
    private void addDeBruyneSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "debruyne" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.eng;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "old_inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * For example, LEG, rating 74 and club 100888 give griezmannLEG; the flag is spa and the pack
     * is old_inform.
     */
    private void addGriezmannSBC(Map<String, SquadBuilderChallange> sbcs, String key, int rating, int clubId) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "griezmann" + key;
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.spa;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyTeamRequirement(key, clubId));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(95));
        sbc.name = key;
        sbc.formation = null;
        sbc.pack = "old_inform";
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed thiago, with reward 43254; the four-argument overload of the same name
     * builds its children.
     */
    private SquadBuilderChallange addThiagoSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "thiago";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 43254;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_ger));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed griezmann, with reward 44696 and R.string.group_sbc_spa.
     */
    private SquadBuilderChallange addGriezmannSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "griezmann";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44696;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_spa));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed debruyne, with reward 44720 and R.string.group_sbc_eng.
     */
    private SquadBuilderChallange addDeBruyneSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "debruyne";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44720;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_eng));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed sane, with reward 41115, owning sane1 to sane4.
     */
    private SquadBuilderChallange addSaneGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "sane";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 41115;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * The code sane2group keeps this entry apart from the top-level sane group; the reward is
     * 44909.
     */
    private SquadBuilderChallange addSane2GroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "sane2group";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44909;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Needs MinClubRequirement(1, …, 10), MinTotwRequirement(2),
     * LeagueRequirement(R.string.england, 1, 4), rating 83 and chemistry 90; it pays the 84+ pack.
     */
    private void addSaneDetail1SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Man City (CIT)", 10));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 4));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Man City";
        sbc.formation = null;
        sbc.pack = "84+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Differs from sane1 only in code, rating 85 and chemistry 85 (instead of 83 and 90). It is
     * put into the sane2 child map even though the parameter is named saneChildren.
     */
    private void addSane2Detail1SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane21";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Man City (CIT)", 10));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 4));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "Man City";
        sbc.formation = null;
        sbc.pack = "84+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Same shape as sane2, but with MinCountryRequirement(4, …) instead of 3 for country 21, and
     * rating and chemistry both 85.
     */
    private void addSane2Detail2SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane22";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinCountryRequirement(4, R.string.germany, 21));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "Germany";
        sbc.formation = null;
        sbc.pack = "85+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Code sane2 is the second child of the sane group and is unrelated to the sane2group entry;
     * it needs country 21 with first argument 3, rating 82 and chemistry 90.
     */
    private void addSaneDetail2SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinCountryRequirement(3, R.string.germany, 21));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Germany";
        sbc.formation = null;
        sbc.pack = "85+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Combines MinClubRequirement(2, …, 34) with LeagueRequirement(R.string.germany, 4, 5) and
     * MinTotwRequirement(1); rating 83, chemistry 90, pack 84+.
     */
    private void addSaneDetail3SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Schalke (SCH)", 34));
        sbc.requirements.add(new LeagueRequirement(R.string.germany, 4, 5));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Schalke";
        sbc.formation = null;
        sbc.pack = "84+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * The sane2 version of sane3: MinClubRequirement first argument 1, league third argument 4,
     * MinTotwRequirement(2), and rating and chemistry both 85.
     */
    private void addSane2Detail3SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane23";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Schalke (SCH)", 34));
        sbc.requirements.add(new LeagueRequirement(R.string.germany, 4, 4));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "Schalke";
        sbc.formation = null;
        sbc.pack = "84+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Needs ExactlyGoldRequirement, MinTotwRequirement(3) and chemistry 90, with no rating
     * threshold; it pays the 82+ pack.
     */
    private void addSaneDetail4SBC(Map<String, SquadBuilderChallange> saneChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "sane4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ExactlyGoldRequirement());
        sbc.requirements.add(new MinTotwRequirement(3));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "Player of the Month";
        sbc.formation = null;
        sbc.pack = "82+";
        saneChildren.put(sbc.code, sbc);
    }

    /**
     * Needs LeagueRequirement(R.string.mls, 11, 6), MinTotwRequirement(1), rating 76 and chemistry
     * 90, with reward 41238 on the entry.
     */
    private void addValeriSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "valeri";
        sbc.rewardPlayerId = 41238;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new LeagueRequirement(R.string.mls, 11, 6));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(76));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Needs MinTotwRequirement(2), rating 80 and chemistry 90, with reward 43253.
     */
    private void addCristianoSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "cristiano";
        sbc.rewardPlayerId = 43253;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(80));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed plain salah, with reward 41351; salahtwo and salahthree are separate
     * top-level groups.
     */
    private SquadBuilderChallange addSalahGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "salah";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 41351;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * The code salahtwo is spelled out, so it cannot collide with child codes such as salah2 in
     * the salah group's map; the reward is 44048.
     */
    private SquadBuilderChallange addSalah2GroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "salahtwo";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44048;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed salahthree, with reward 44910, owning salah31 to salah36.
     */
    private SquadBuilderChallange addSalah3GroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "salahthree";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44910;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Needs MinClubRequirement(2, …, 9), MinTotwRequirement(1),
     * LeagueRequirement(R.string.england, 1, 5), rating 85 and chemistry 80; it pays the 85+ pack.
     */
    private void addSalah2Detail1SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah21";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Liverpool (LIV)", 9));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 5));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "LIVERPOOL";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(2, R.string.egypt, 111), rating 83 and chemistry 85.
     */
    private void addSalah3Detail1SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah31";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(2, R.string.egypt, 111));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "EGYPT";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * The only builder that adds MinHeroRequirement, here with 1, alongside MinTotwRequirement(4),
     * club id 9, rating 82 and chemistry 85.
     */
    private void addSalah3Detail2SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah32";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Liverpool (LIV)", 9));
        sbc.requirements.add(new MinTotwRequirement(4));
        sbc.requirements.add(new MinHeroRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "LIVERPOOL";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * LeagueRequirement(R.string.england, 1, 1) plus rating 85 and chemistry 90, with no club or
     * country requirement.
     */
    private void addSalah3Detail3SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah33";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 1));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "PL";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * MinClubRequirement(2, …, 5) with rating 85 and chemistry 90.
     */
    private void addSalah3Detail4SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah34";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Chelsea (CHE)", 5));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "CHELSEA";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Club id 110374 is the same number paired with the FIO initials in the hamsik block. It adds
     * MinTotwRequirement(1), LeagueRequirement(R.string.italy, 3, 4), rating 85 and chemistry 90.
     */
    private void addSalah3Detail5SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah35";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Fiorentina (FIO)", 110374));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new LeagueRequirement(R.string.italy, 3, 4));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "FIORENTINA";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * MinScreamRequirement(1) and MinTotwRequirement(4) together with club id 52, rating 83 and
     * chemistry 90.
     */
    private void addSalah3Detail6SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah36";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Roma (ROM)", 52));
        sbc.requirements.add(new MinTotwRequirement(4));
        sbc.requirements.add(new MinScreamRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "ROMA";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Three MinClubRequirement entries, each with first argument 1, plus rating 83 and chemistry
     * 80; it pays the 85+ pack.
     */
    private void addKakaDetail1SBC(Map<String, SquadBuilderChallange> kakaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kaka1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Milan (MIL)", 47));
        sbc.requirements.add(new MinClubRequirement(1, "Real M. (REA)", 243));
        sbc.requirements.add(new MinClubRequirement(1, "Orlando (ORL)", 112606));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "CLUB";
        sbc.formation = null;
        sbc.pack = "85+";
        kakaChildren.put(sbc.code, sbc);
    }

    /**
     * MinCountryRequirement(3, R.string.brazil, 54) with rating 83 and chemistry 80.
     */
    private void addKakaDetail2SBC(Map<String, SquadBuilderChallange> kakaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kaka2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(3, R.string.brazil, 54));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "COUNTRY";
        sbc.formation = null;
        sbc.pack = "85+";
        kakaChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed kaka, with reward 44172, holding kaka1 and kaka2.
     */
    private SquadBuilderChallange addKakaGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "kaka";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 44172;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Needs club id 52 with first argument 1, LeagueRequirement(R.string.italy, 3, 4),
     * MinTotwRequirement(1), rating 85 and chemistry 80.
     */
    private void addSalah2Detail2SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah22";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Roma (CIT)", 52));
        sbc.requirements.add(new LeagueRequirement(R.string.italy, 3, 4));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "ROMA";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(2, R.string.egypt, 111), MinTotwRequirement(2), rating 84 and
     * chemistry 80.
     */
    private void addSalah2Detail3SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah23";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(2, R.string.egypt, 111));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "EGYPT";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinClubRequirement(1, …, 1799), LeagueRequirement(R.string.england, 1, 4),
     * MinTotsRequirement(1), rating 82 and chemistry 80.
     */
    private void addZaha1DetailSBC(Map<String, SquadBuilderChallange> zahaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "zaha1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "CRYSTAL PALACE (CRP)", 1799));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 4));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(82));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "CRYSTAL PALACE";
        sbc.formation = null;
        sbc.pack = "84+";
        zahaChildren.put(sbc.code, sbc);
    }

    /**
     * Only MinTotsRequirement(1), rating 81 and chemistry 85; it pays the 84+ pack.
     */
    private void addZaha2DetailSBC(Map<String, SquadBuilderChallange> zahaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "zaha2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(81));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "IVORY COAST";
        sbc.formation = null;
        sbc.pack = "84+";
        zahaChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed zaha, with reward 45128.
     */
    private SquadBuilderChallange addZahaGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "zaha";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 45128;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * MinClubRequirement with first argument 3 for club id 52, plus MinTotwRequirement(1), rating
     * 83 and chemistry 90.
     */
    private void addSalahDetail1SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(3, "Roma (CIT)", 52));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "FUT15";
        sbc.formation = null;
        sbc.pack = "84+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * ExactlyLeagueRequirement(3) uses the number that every LeagueRequirement call pairs with
     * R.string.italy in this file.
     */
    private void addSalahDetail2SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new ExactlyLeagueRequirement(3));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "FUT16";
        sbc.formation = null;
        sbc.pack = "84+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * MinScreamRequirement(1) together with MinTotwRequirement(3), rating 83 and chemistry 90.
     */
    private void addSalahDetail3SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinScreamRequirement(1));
        sbc.requirements.add(new MinTotwRequirement(3));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "FUT17";
        sbc.formation = null;
        sbc.pack = "84+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinOTWRequirement(3), MinTotwRequirement(1) and rating 84; it is the only salah child
     * that pays the 85+ pack.
     */
    private void addSalahDetail4SBC(Map<String, SquadBuilderChallange> salahChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "salah4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinOTWRequirement(3));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.name = "FUT18";
        sbc.formation = null;
        sbc.pack = "85+";
        salahChildren.put(sbc.code, sbc);
    }

    /**
     * A standalone entry with three club minimums, with first arguments 2, 3 and 3, plus rating 81
     * and chemistry 90; the reward 41599 sits on the entry.
     */
    private void addKanePOTMSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "kanepotm";
        sbc.rewardPlayerId = 41599;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Stoke (STO)", 1806));
        sbc.requirements.add(new MinClubRequirement(3, "Burnley (BUR)", 1796));
        sbc.requirements.add(new MinClubRequirement(3, "Southampton (SOU)", 17));
        sbc.requirements.add(new MinTeamRatingRequirement(81));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed aguero, with reward 43301.
     */
    private SquadBuilderChallange addAgueroGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "aguero";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 43301;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Here MinTotwRequirement(2) is added last, after rating and chemistry, so it sits at the end
     * of this entry's requirement list.
     */
    private void addAgueroDetail1SBC(Map<String, SquadBuilderChallange> agueroChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "aguero1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "Man City", 10));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.name = "Man City";
        sbc.formation = null;
        sbc.pack = "85+";
        agueroChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(2, R.string.argentina, 52), with rating 86, the highest among
     * the aguero details.
     */
    private void addAgueroDetail2SBC(Map<String, SquadBuilderChallange> agueroChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "aguero2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(2, R.string.argentina, 52));
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.name = "Argentina";
        sbc.formation = null;
        sbc.pack = "85+";
        agueroChildren.put(sbc.code, sbc);
    }

    /**
     * Three single-club minimums plus MinTotwRequirement(3), rating 85 and chemistry 80.
     */
    private void addAgueroDetail3SBC(Map<String, SquadBuilderChallange> agueroChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "aguero3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "Watford (WAT)", 1795));
        sbc.requirements.add(new MinClubRequirement(1, "Newcastle (NEW)", 13));
        sbc.requirements.add(new MinClubRequirement(1, "WBA", 109));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.requirements.add(new MinTotwRequirement(3));
        sbc.name = "January Goals";
        sbc.formation = null;
        sbc.pack = "85+";
        agueroChildren.put(sbc.code, sbc);
    }

    /**
     * Builds a standalone entry with the reward set directly. The list order is the optional extra
     * requirement, then MinRedRequirement(minRed), rating and chemistry. For example, the pirlo
     * call gives LeagueRequirement(R.string.italy, 3, 4), MinRedRequirement(2), rating 85 and
     * chemistry 80. No flag, pack or name is set.
     */
    private void addFutmasSBC(int rewardPlayerId, String key, int minRed, int rating, int chemistry, SBCRequirement extraRequirement, Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = key;
        sbc.rewardPlayerId = rewardPlayerId;
        sbc.requirements = new ArrayList<>();
        if (extraRequirement != null) {
            sbc.requirements.add(extraRequirement);
        }
        sbc.requirements.add(new MinRedRequirement(minRed));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(chemistry));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Needs club id 73 with first argument 1, LeagueRequirement(R.string.france, 5, 4),
     * MinTotsRequirement(2), rating 85 and chemistry 85; it pays the 86+ pack.
     */
    private void addMbappe1DetailSBC(Map<String, SquadBuilderChallange> mbappeChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mbappe1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "PSG", 73));
        sbc.requirements.add(new LeagueRequirement(R.string.france, 5, 4));
        sbc.requirements.add(new MinTotsRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "PARIS";
        sbc.formation = null;
        sbc.pack = "86+";
        mbappeChildren.put(sbc.code, sbc);
    }

    /**
     * The league third argument is 5, with MinTotsRequirement(1), rating 86 and chemistry 85.
     */
    private void addMbappe2DetailSBC(Map<String, SquadBuilderChallange> mbappeChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mbappe2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "MONACO (MON)", 69));
        sbc.requirements.add(new LeagueRequirement(R.string.france, 5, 5));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "MONACO";
        sbc.formation = null;
        sbc.pack = "86+";
        mbappeChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(4, R.string.france, 18) and MinTotsRequirement(1), with rating
     * 86 and chemistry 85.
     */
    private void addMbappe3DetailSBC(Map<String, SquadBuilderChallange> mbappeChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mbappe3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(4, R.string.france, 18));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "FRANCE";
        sbc.formation = null;
        sbc.pack = "86+";
        mbappeChildren.put(sbc.code, sbc);
    }

    /**
     * Has the most card-type requirements of any builder here, four, each with 1, plus rating 87
     * and chemistry 84; it pays the 87+ pack.
     */
    private void addMbappe4DetailSBC(Map<String, SquadBuilderChallange> mbappeChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "mbappe4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinScreamRequirement(1));
        sbc.requirements.add(new MinOTWRequirement(1));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(87));
        sbc.requirements.add(new MinTeamChemistryRequirement(84));
        sbc.name = "DEBUT";
        sbc.formation = null;
        sbc.pack = "87+";
        mbappeChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed mbappe, with reward 45216.
     */
    private SquadBuilderChallange addMbappeGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "mbappe";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 45216;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Club id 73 with first argument 3 and MinTotsRequirement(3), with rating 84 and chemistry 85.
     */
    private void addNeymar1DetailSBC(Map<String, SquadBuilderChallange> neymarChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "neymar1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(3, "PSG", 73));
        sbc.requirements.add(new MinTotsRequirement(3));
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "PARIS";
        sbc.formation = null;
        sbc.pack = "86+";
        neymarChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(4, R.string.brazil, 54), MinTotsRequirement(1), rating 86 and
     * chemistry 85.
     */
    private void addNeymar2DetailSBC(Map<String, SquadBuilderChallange> neymarChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "neymar2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(4, R.string.brazil, 54));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "BRAZIL";
        sbc.formation = null;
        sbc.pack = "86+";
        neymarChildren.put(sbc.code, sbc);
    }

    /**
     * Needs club id 241 with first argument 1 and LeagueRequirement(R.string.spain, 2, 6), plus
     * MinTotsRequirement(2), rating 85 and chemistry 85.
     */
    private void addNeymar3DetailSBC(Map<String, SquadBuilderChallange> neymarChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "neymar3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "BARCA (BAR)", 241));
        sbc.requirements.add(new LeagueRequirement(R.string.spain, 2, 6));
        sbc.requirements.add(new MinTotsRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(85));
        sbc.name = "BARCA";
        sbc.formation = null;
        sbc.pack = "86+";
        neymarChildren.put(sbc.code, sbc);
    }

    /**
     * LeagueRequirement third argument 10 is the largest used in the file, combined with
     * MinOTWRequirement(2), MinTotwRequirement(2) and MinTotsRequirement(1), rating 85 and
     * chemistry 90.
     */
    private void addNeymar4DetailSBC(Map<String, SquadBuilderChallange> neymarChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "neymar4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new LeagueRequirement(R.string.france, 5, 10));
        sbc.requirements.add(new MinOTWRequirement(2));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(90));
        sbc.name = "LIGUE";
        sbc.formation = null;
        sbc.pack = "87+";
        neymarChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed neymar, with reward 45217.
     */
    private SquadBuilderChallange addNeymarGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "neymar";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 45217;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Unlike the other child builders, it puts the reward on the child and sets no flag, name or
     * pack. For example, reward 48207, nation 7, rating 80 and chemistry 85 give nation7. It is
     * the only builder that passes nationDao on, to ExactlyCountryRequirement. The entry is also
     * returned, though getSBCs ignores it.
     */
    private SquadBuilderChallange addNationSBC(Map<String, SquadBuilderChallange> nationChildren, int rewardPlayerId, int nationId, int rating, int chemistry) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "nation" + nationId;
        sbc.rewardPlayerId = rewardPlayerId;
        sbc.requirements = new ArrayList<>();
        sbc.formation = null;
        sbc.requirements.add(new ExactlyCountryRequirement(nationId, nationDao));
        sbc.requirements.add(new MinTeamRatingRequirement(rating));
        sbc.requirements.add(new MinTeamChemistryRequirement(chemistry));
        nationChildren.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed europe, with reward 48211 and R.string.group_sbc_europe, holding the
     * europe nation map.
     */
    private SquadBuilderChallange addEuropeSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "europe";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 48211;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_europe));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed africa, with reward 48210.
     */
    private SquadBuilderChallange addAfricaSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "africa";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 48210;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_africa));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed asia, with reward 48209.
     */
    private SquadBuilderChallange addAsiaSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "asia";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 48209;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_asia));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed americas, with reward 48208.
     */
    private SquadBuilderChallange addAmericasSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "americas";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 48208;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_americas));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * MinClubRequirement(2, …, 241) and MinTotwRequirement(2), with rating 83 and chemistry 75; it
     * pays the 84+ pack.
     */
    private void addIniesta1DetailSBC(Map<String, SquadBuilderChallange> iniestaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "iniesta1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(2, "BARCA (BAR)", 241));
        sbc.requirements.add(new MinTotwRequirement(2));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(75));
        sbc.name = "FOR CLUB...";
        sbc.formation = null;
        sbc.pack = "84+";
        iniestaChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(2, R.string.spain, 45) plus single TOTS and TOTW minimums,
     * rating 84 and chemistry 80.
     */
    private void addIniesta2DetailSBC(Map<String, SquadBuilderChallange> iniestaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "iniesta2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(2, R.string.spain, 45));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "FOR COUNTRY";
        sbc.formation = null;
        sbc.pack = "85+";
        iniestaChildren.put(sbc.code, sbc);
    }

    /**
     * Rating 84 and chemistry 60 only; it pays the 85+ pack.
     */
    private void addIniesta3DetailSBC(Map<String, SquadBuilderChallange> iniestaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "iniesta3";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(60));
        sbc.name = "84 RATED";
        sbc.formation = null;
        sbc.pack = "85+";
        iniestaChildren.put(sbc.code, sbc);
    }

    /**
     * Rating 85 and chemistry 60 only; it pays the 86+ pack, one tier above iniesta3.
     */
    private void addIniesta4DetailSBC(Map<String, SquadBuilderChallange> iniestaChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "iniesta4";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(85));
        sbc.requirements.add(new MinTeamChemistryRequirement(60));
        sbc.name = "85 RATED";
        sbc.formation = null;
        sbc.pack = "86+";
        iniestaChildren.put(sbc.code, sbc);
    }

    /**
     * Group entry keyed iniesta, with reward 50033.
     */
    private SquadBuilderChallange addIniestaGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "iniesta";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 50033;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Group entry keyed buffongrp, with reward 50458.
     */
    private SquadBuilderChallange addBuffonGroupSBC(Map<String, SquadBuilderChallange> sbcs, Map<String, SquadBuilderChallange> childSBCs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "buffongrp";
        sbc.childSBCs = childSBCs;
        sbc.rewardPlayerId = 50458;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new ComplexSBCRequirement(R.string.group_sbc_player));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
        return sbc;
    }

    /**
     * Needs club id 45 with first argument 1, LeagueRequirement(R.string.italy, 3, 4),
     * MinTotwRequirement(1), rating 83 and chemistry 75.
     */
    private void addBuffon1DetailSBC(Map<String, SquadBuilderChallange> buffonChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "buffon1";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinClubRequirement(1, "JUVE (JUV)", 45));
        sbc.requirements.add(new LeagueRequirement(R.string.italy, 3, 4));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(75));
        sbc.name = "FOR CLUB...";
        sbc.formation = null;
        sbc.pack = "84+";
        buffonChildren.put(sbc.code, sbc);
    }

    /**
     * Needs MinCountryRequirement(2, R.string.italy, 27) plus single TOTS and TOTW minimums,
     * rating 83 and chemistry 80.
     */
    private void addBuffon2DetailSBC(Map<String, SquadBuilderChallange> buffonChildren) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "buffon2";
        sbc.rewardPlayerId = null;
        sbc.flagResId = R.drawable.half_rare_gold;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinCountryRequirement(2, R.string.italy, 27));
        sbc.requirements.add(new MinTotsRequirement(1));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.name = "FOR COUNTRY";
        sbc.formation = null;
        sbc.pack = "85+";
        buffonChildren.put(sbc.code, sbc);
    }

    /**
     * LeagueRequirement(R.string.england, 1, 3) with rating 83 and chemistry 70, and reward 50589.
     */
    private void addCrouchSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "crouch";
        sbc.rewardPlayerId = 50589;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 3));
        sbc.requirements.add(new MinTeamRatingRequirement(83));
        sbc.requirements.add(new MinTeamChemistryRequirement(70));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Here formation is set before the requirements are added; the final entry is the same either
     * way. It needs rating 86 and chemistry 80 only.
     */
    private void addDeRossiSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc;
        sbc = new SquadBuilderChallange();
        sbc.code = "derossi";
        sbc.rewardPlayerId = 50792;
        sbc.requirements = new ArrayList<>();
        sbc.formation = null;
        sbc.requirements.add(new MinTeamRatingRequirement(86));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Two LeagueRequirement entries, R.string.mls 11 with 1 and R.string.england 1 with 2, must
     * both hold, plus rating 84 and chemistry 80.
     */
    private void addDefoeSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "defoe";
        sbc.rewardPlayerId = 50590;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new LeagueRequirement(R.string.mls, 11, 1));
        sbc.requirements.add(new LeagueRequirement(R.string.england, 1, 2));
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * Rating 80 and chemistry 80 only, with reward 50791.
     */
    private void addBouSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "bou";
        sbc.rewardPlayerId = 50791;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(80));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * The same 80 and 80 thresholds as bou, with reward 50920; it is the first entry inserted into
     * the top-level map.
     */
    private void addKompanySBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "kompany";
        sbc.rewardPlayerId = 50920;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(80));
        sbc.requirements.add(new MinTeamChemistryRequirement(80));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }

    /**
     * MinTotwRequirement(1) is added after rating 84 and chemistry 60, so it comes last in this
     * entry's list.
     */
    private void addCarikSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange sbc = new SquadBuilderChallange();
        sbc.code = "carik";
        sbc.rewardPlayerId = 50947;
        sbc.requirements = new ArrayList<>();
        sbc.requirements.add(new MinTeamRatingRequirement(84));
        sbc.requirements.add(new MinTeamChemistryRequirement(60));
        sbc.requirements.add(new MinTotwRequirement(1));
        sbc.formation = null;
        sbcs.put(sbc.code, sbc);
    }
}
