/*
 * Pays one coupon to the holders of bonds that this node issued. It formats today's date, asks
 * CustomQuery for matching term states and keeps those whose issuer is this node. It then gathers
 * the bonds linked to each kept term by linear id. For every bond with coupon payments left, it
 * moves fungible currency tokens to the bond's holder.
 */
package com.fenriria.bond.issuance.flows.scheduled;

import com.fenriria.bond.issuance.flows.utils.CustomQuery;
import com.fenriria.bond.issuance.state.BondState;
import com.fenriria.bond.issuance.state.TermState;
import com.r3.corda.lib.tokens.contracts.types.TokenType;
import com.r3.corda.lib.tokens.workflows.flows.rpc.MoveFungibleTokens;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Currency;
import java.util.List;
import java.util.stream.Collectors;

import net.corda.core.contracts.Amount;
import net.corda.core.flows.FlowException;
import net.corda.core.flows.FlowLogic;
import net.corda.core.flows.StartableByRPC;
import net.corda.core.identity.Party;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StartableByRPC
public class CouponPaymentFlow extends FlowLogic<String> {

    private final static Logger log = LoggerFactory.getLogger(CouponPaymentFlow.class);
    /**
     * Gives an eight-digit year-month-day string, which is the form the term query receives.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");


    /**
     * Takes no arguments, so the flow can be started over RPC without parameters.
     */
    @SuppressWarnings("unused")
    public CouponPaymentFlow() {
    }

    @Override
    public String call() throws FlowException {

        Party issuer = getOurIdentity();
        log.info("Started Coupon Payment Flow for issuer {}", issuer.getName().getCommonName());


        // LocalDate.now() reads the node's system clock and default time zone.
        String localDate = dateFormatter.format(LocalDate.now());

        //Query Terms with Maturity Date is greater than Today and issuer is this node
        List<TermState> termList = CustomQuery.queryTermsPointerGreaterThanMaturityDate(localDate, getServiceHub())
                .stream().filter(termState -> termState.getIssuer().equals(issuer))
                .collect(Collectors.toList());

        // Logs the whole list of terms rather than its size.
        log.info("Found {} terms ", termList);

        //Query Bonds of the found termStates
        List<BondState> issuedBonds = termList.stream().map(TermState::getLinearId).flatMap(termLinearID -> CustomQuery.queryBondByTermStateLinearID(termLinearID, getServiceHub()).stream())
                .collect(Collectors.toList());

        log.info("Found {} active bonds", issuedBonds.size());

        for (BondState bs : issuedBonds) {

            // Bonds with zero or a negative count of remaining payments get nothing.
            if (bs.getCouponPaymentLeft() > 0) {
                //pay coupon
                double faceValue = bs.getPurchasePrice();
                double interestRate = bs.getInterestRate();
                int ppy = bs.getPaymentsPerYear();

                // Per-period coupon: a purchase price of 1000, a rate of 5 and 2 payments a year
                // give 1000 * (5 / 2 / 100) = 25.
                double payment = faceValue * (interestRate / ppy / 100);

                //Prepare Payment
                Currency currency = Currency.getInstance(bs.getCurrency());
                // The token is identified by the ISO currency code, with that currency's default
                // number of decimal places.
                TokenType tokenType = new TokenType(currency.getCurrencyCode(), currency.getDefaultFractionDigits());
                // Each payment runs as its own subflow, so an exception here stops the loop after
                // earlier payments have already run.
                subFlow(new MoveFungibleTokens(Amount.fromDecimal(BigDecimal.valueOf(payment), tokenType), bs.getHolder()));
            }


        }

        return null;
    }
}
