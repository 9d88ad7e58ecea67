/*
 * Holds one holder's bond position, which links to its terms because termStateLinearID matches a
 * TermState's linearId; Lombok's @Value makes the fields private final, with getters, an all-args
 * constructor and value equality.
 */
package com.fenriria.bond.issuance.state;

import java.util.Collections;
import java.util.List;

import lombok.Value;
import net.corda.core.contracts.ContractState;
import net.corda.core.contracts.UniqueIdentifier;
import net.corda.core.identity.AbstractParty;
import net.corda.core.identity.Party;

@Value
public class BondState implements ContractState {

    Party holder;
    UniqueIdentifier termStateLinearID;
    double purchasePrice;
    double interestRate;
    int paymentsPerYear;
    int couponPaymentLeft;
    String currency;

    @Override
    public List<AbstractParty> getParticipants() {
        return Collections.singletonList(holder);
    }
}
