package com.c2k.aws.s3.manageAWS;

import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.model.AttachRolePolicyRequest;
import com.amazonaws.services.identitymanagement.model.CreateRoleRequest;
import com.amazonaws.services.identitymanagement.model.CreateRoleResult;
import com.amazonaws.services.identitymanagement.model.DeleteConflictException;
import com.amazonaws.services.identitymanagement.model.DeleteRoleRequest;
import com.amazonaws.services.identitymanagement.model.ListRolesRequest;
import com.amazonaws.services.identitymanagement.model.ListRolesResult;
import com.amazonaws.services.identitymanagement.model.PutRolePolicyRequest;
import com.amazonaws.services.identitymanagement.model.Role;
import com.amazonaws.services.identitymanagement.model.UpdateRoleRequest;

import utilidades.Bitacora;

/**
 * Each method logs failures to Bitacora and rethrows them, so the boolean results are only ever
 * true.
 */
public class RolesAWS {

	/**
	 * Built once per instance by ClienteIAM (SDK default credentials; default region, or the IAM
	 * endpoint of the setting).
	 */
	final AmazonIdentityManagement iam = ClienteIAM.crear();

	/**
	 * The request carries the role name and its trust policy document. If the service rejects it,
	 * the error is logged and rethrown.
	 */
	public CreateRoleResult crearRolIM(String roleName, String assumeRolePolicyDocument) {
		CreateRoleRequest request = new CreateRoleRequest()
	            .withRoleName(roleName)
	            .withAssumeRolePolicyDocument(assumeRolePolicyDocument);
		
		 CreateRoleResult response = null;
		  
		 try {		
			 response = iam.createRole(request);
		     return response;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the rol: "+ roleName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-RolesAWS] -> crearRolIM >> "+e.toString());
			   throw e;
		   }		
	}
	
	public void mostrarRolesIM(){	
		boolean done = false;
		
		// The request is reused so the marker advances to the next page
		ListRolesRequest request = new ListRolesRequest();
	    
		// Each pass prints one page and passes its marker to the next call. The loop ends when the
		// response says no pages remain.
		while (!done) { 			
		     ListRolesResult response = iam.listRoles(request);
		    
		     for (Role rol : response.getRoles()) {
		         System.out.format("\n Retrieved rol %s", rol.getRoleName());
		     }
		     request.setMarker(response.getMarker());
		     if (!response.getIsTruncated()) {
		         done = true;
		        
		     }
		    }
		}
	
	/**
	 * Returns true only after the service accepts the update. Otherwise the exception propagates
	 * after logging.
	 */
	public boolean actualizarRolIM(String roleName) {		
		boolean respuesta = false;		
		UpdateRoleRequest request = new UpdateRoleRequest()
		            .withRoleName(roleName);
		 
		 try {		
			 iam.updateRole(request);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to update the rol: "+ roleName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-RolesAWS] -> actualizarRolIM >> "+e.toString());
			   throw e;
		   }		
	}
	
	public boolean eliminarRolIM(String roleName) {			
		boolean respuesta = false;	
		
		 DeleteRoleRequest request = new DeleteRoleRequest().withRoleName(roleName);
		 
		 // Only DeleteConflictException is caught and logged. Other failures propagate with no log
		 // entry.
		 try {		
			 iam.deleteRole(request);
			 respuesta = true;
			 return respuesta;
		   }catch (DeleteConflictException e) {
			   Bitacora.getUnicaInstancia().escribeError("Unable to delete the rol: "+ roleName + ". Verify user is not associated with any resources.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-RolesAWS] -> eliminarRolIM >> "+e.toString());
			  // Prints a blank line to the console before rethrowing.
			  System.out.println();
			   throw e;			  
		} 			
	}
	
	/**
	 * The request names the role and the ARN of the policy. Any error from the call is logged and
	 * rethrown.
	 */
	public boolean asignarPoliticaToRole(String roleName, String policyArn) {
		
		boolean respuesta = false;
		
		AttachRolePolicyRequest request = new AttachRolePolicyRequest()
		            .withRoleName(roleName)
		            .withPolicyArn(policyArn);
		
		 try {		
			 iam.attachRolePolicy(request);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to add the rol: "+ roleName+" to policy. Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-RolesAWS] -> asignarPoliticaToRole >> "+e.toString());
			   throw e;
		   }		
	}
	
	/**
	 * Sends a put request that names the policy and the role and carries the policy document.
	 * Returns true on success, and any error is logged and rethrown.
	 */
	public boolean ponerPoliticaToRole(String policyName, String roleName, String policyDocument) {
		
		boolean respuesta = false;
		
		PutRolePolicyRequest request = new PutRolePolicyRequest()
				.withPolicyName(policyName)
				.withRoleName(roleName)
				.withPolicyDocument(policyDocument);	
				
		 try {		
			 iam.putRolePolicy(request);		
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to add the policy: "+ policyName+" to rol "+roleName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-RolesAWS] -> ponerPoliticaToRole >> "+e.toString());
			   throw e;
		   }	
	}
	
}
