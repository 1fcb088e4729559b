/*
 * Shared, lazily created helper that formats customer fields without failing on nulls. getName
 * falls back to fixed text when the customer, its people record or the name is null. getGSTIN
 * prefixes "GSTIN: ", so null gives "GSTIN: ".
 */
package in.talvetia.business.Util;

import in.talvetia.business.model.object.CustomerEb;

public class CustomerUtility {

    private static CustomerUtility customerUtility;

    public static CustomerUtility newInstance(){
        if (customerUtility == null){
            customerUtility = new CustomerUtility();
        }
        return customerUtility;
    }

    public  String getName(CustomerEb customerEb){
        if (customerEb!=null && customerEb.getPeopleEb()!=null && customerEb.getPeopleEb().getName()!=null){
            return customerEb.getPeopleEb().getName();
        }else{
            return "No Name available";
        }
    }
    public  String getGSTIN(String gstinString){
        if (gstinString == null){
            gstinString="";
        }
        return "GSTIN: "+gstinString;
    }

}
