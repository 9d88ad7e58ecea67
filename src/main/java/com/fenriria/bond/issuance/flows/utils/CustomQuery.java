/*
 * Reads states from the node's vault and narrows them in memory. One helper keeps the terms whose
 * maturity date sorts after a given date. The other keeps the bonds that point at a given term's
 * linear ID. Both return state data without refs.
 */
package com.fenriria.bond.issuance.flows.utils;

import com.fenriria.bond.issuance.state.BondState;
import com.fenriria.bond.issuance.state.TermState;

import java.util.List;
import java.util.stream.Collectors;

import net.corda.core.contracts.UniqueIdentifier;
import net.corda.core.node.ServiceHub;

public class CustomQuery {

    /**
     * The comparison is strict text order on yyyyMMdd strings. With date "20261218", a term
     * maturing "20261219" is kept and one maturing "20261218" is dropped.
     */
    public static List<TermState> queryTermsPointerGreaterThanMaturityDate(String date, ServiceHub serviceHub) {
        return serviceHub.getVaultService().queryBy(TermState.class).getStates().stream()
                .map(stateAndRef -> stateAndRef.getState().getData())
                .filter(termState -> termState.getMaturityDate().compareTo(date) > 0)
                .collect(Collectors.toList());
    }

    public static List<BondState> queryBondByTermStateLinearID(UniqueIdentifier termLinearID, ServiceHub serviceHub) {
        return serviceHub.getVaultService().queryBy(BondState.class).getStates().stream()
                .map(stateAndRef -> stateAndRef.getState().getData())
                .filter(bondState -> bondState.getTermStateLinearID().equals(termLinearID))
                .collect(Collectors.toList());
    }
}
