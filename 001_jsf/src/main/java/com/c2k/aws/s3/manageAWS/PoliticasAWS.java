package com.c2k.aws.s3.manageAWS;

import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.model.CreatePolicyRequest;
import com.amazonaws.services.identitymanagement.model.CreatePolicyResult;
import com.amazonaws.services.identitymanagement.model.ListPoliciesRequest;
import com.amazonaws.services.identitymanagement.model.ListPoliciesResult;
import com.amazonaws.services.identitymanagement.model.Policy;

import utilidades.Bitacora;

/**
 * All policy calls go through one client built when the class is instantiated.
 */
public class PoliticasAWS {
	
	final AmazonIdentityManagement iam = ClienteIAM.crear();
	
	/**
	 * The request carries the policy name and its JSON document. Any service error is logged and
	 * rethrown, so a null result is never returned.
	 */
	public CreatePolicyResult crearPoliticaIM(String policyName, String policyDocument){		
		 CreatePolicyRequest request = new CreatePolicyRequest()
		            .withPolicyName(policyName)
		            .withPolicyDocument(policyDocument);
		
		 CreatePolicyResult response = null;
		  
		 try {		
			 response = iam.createPolicy(request);
		     return response;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the policy. Verify and try again");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3] -> crearGrupoIM >> "+e.toString());
			   throw e;
		   }	 
	}
	
	public void mostrarPoliticasIM(){	
		boolean done = false;
		
		// The request is reused so the marker advances to the next page
		ListPoliciesRequest request = new ListPoliciesRequest();
	    
	// Loops until a response is not truncated. An empty account still costs one call.
	while (!done) { 	
		
	    ListPoliciesResult response = iam.listPolicies(request);
	    
	     for (Policy politica : response.getPolicies()) {
	         System.out.format("\n Retrieved policy %s", politica.getPolicyName());
	     }
	     request.setMarker(response.getMarker());
	     
	     if (!response.getIsTruncated()) {
	         done = true;   
	     }
	    }
	}
}
