/*
 * Records an issuer's terms and maturity date. Because linearId is initialised in place, Lombok's
 * constructor takes only the issuer and the date. Each instance gets a fresh ID, so two terms with
 * equal data still differ.
 */
package com.fenriria.bond.issuance.state;

import java.util.Collections;
import java.util.List;

import lombok.Value;
import net.corda.core.contracts.LinearState;
import net.corda.core.contracts.UniqueIdentifier;
import net.corda.core.identity.AbstractParty;
import net.corda.core.identity.Party;

@Value
public class TermState implements LinearState {

    Party issuer;
    // yyyyMMdd, so that dates compare as text
    String maturityDate;
    UniqueIdentifier linearId = new UniqueIdentifier();

    @Override
    public List<AbstractParty> getParticipants() {
        return Collections.singletonList(issuer);
    }
}
