// A Proxy stands in for the node's ServiceHub and VaultService.
package com.fenriria.bond.issuance.flows.utils;

import com.fenriria.bond.issuance.state.BondState;
import com.fenriria.bond.issuance.state.TermState;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;

import net.corda.core.contracts.*;
import net.corda.core.crypto.*;
import net.corda.core.identity.*;
import net.corda.core.node.ServiceHub;
import net.corda.core.node.services.*;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CustomQueryTest {

    @Test
    public void findsTermsMaturingAfterTheDateAndTheirBonds() {
        Party party = new Party(new CordaX500Name("Issuer", "London", "GB"), Crypto.generateKeyPair().getPublic());
        // The two terms sit on either side of the query date: only open matures strictly after
        // "20261218".
        TermState open = new TermState(party, "20261219"), matured = new TermState(party, "20261218");
        BondState bond = new BondState(party, open.getLinearId(), 1000, 5, 2, 3, "USD");
        // A second bond points at the matured term, so the bond lookup must discard it by linear
        // ID.
        List<ContractState> vault = Arrays.asList(open, matured, bond,
                new BondState(party, matured.getLinearId(), 1000, 5, 2, 3, "USD"));
        // One proxy implements both interfaces. Every call except queryBy returns the proxy
        // itself, so getVaultService() hands back the same object. queryBy returns a page of the
        // vault entries that are instances of the requested class.
        ServiceHub serviceHub = (ServiceHub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ServiceHub.class, VaultService.class}, (proxy, method, args) ->
                !method.getName().equals("queryBy") ? proxy : new Vault.Page<>(vault.stream()
                        .filter(((Class<?>) args[0])::isInstance).map(state -> new StateAndRef<>(
                                new TransactionState<>(state, "", party), new StateRef(SecureHash.zeroHash, 0)))
                        .collect(Collectors.toList()), Arrays.asList(), 0, Vault.StateStatus.UNCONSUMED, Arrays.asList()));

        assertEquals(Arrays.asList(open), CustomQuery.queryTermsPointerGreaterThanMaturityDate("20261218", serviceHub));
        // List equality uses the value equals generated by @Value, so the returned state data must
        // match field for field.
        assertEquals(Arrays.asList(bond), CustomQuery.queryBondByTermStateLinearID(open.getLinearId(), serviceHub));
    }
}
