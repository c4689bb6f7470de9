/*
 * Manages IAM users and their credentials. It creates, lists, renames and deletes users, adds them
 * to groups, attaches managed policies, and handles access keys and console login profiles. Each
 * changing method sends one request through the per-instance client, while the list methods loop
 * over result pages. Failures are written as two lines to the Bitacora singleton and the same
 * exception is rethrown, so the boolean methods either return true or throw. Some successes and
 * all listings print to standard output. The service refuses to delete a user that still has keys,
 * a login profile, group memberships or attached policies, so those are removed first.
 */
package com.c2k.aws.s3.manageAWS;

import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.model.AccessKeyMetadata;
import com.amazonaws.services.identitymanagement.model.AddUserToGroupRequest;
import com.amazonaws.services.identitymanagement.model.AttachUserPolicyRequest;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyResult;
import com.amazonaws.services.identitymanagement.model.CreateLoginProfileRequest;
import com.amazonaws.services.identitymanagement.model.CreateLoginProfileResult;
import com.amazonaws.services.identitymanagement.model.CreateUserRequest;
import com.amazonaws.services.identitymanagement.model.CreateUserResult;
import com.amazonaws.services.identitymanagement.model.DeleteAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.DeleteConflictException;
import com.amazonaws.services.identitymanagement.model.DeleteLoginProfileRequest;
import com.amazonaws.services.identitymanagement.model.DeleteUserRequest;
import com.amazonaws.services.identitymanagement.model.ListAccessKeysRequest;
import com.amazonaws.services.identitymanagement.model.ListAccessKeysResult;
import com.amazonaws.services.identitymanagement.model.ListUsersRequest;
import com.amazonaws.services.identitymanagement.model.ListUsersResult;
import com.amazonaws.services.identitymanagement.model.UpdateAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.UpdateLoginProfileRequest;
import com.amazonaws.services.identitymanagement.model.UpdateUserRequest;
import com.amazonaws.services.identitymanagement.model.User;

import utilidades.Bitacora;

public class UsuariosAWS {
	
	/**
	 * One client per instance, built by ClienteIAM (SDK default credentials; default region, or the
	 * IAM endpoint of the setting).
	 */
	final AmazonIdentityManagement iam = ClienteIAM.crear();
		
	/**
	 * Returns the response holding the created user. On any failure it logs and rethrows instead
	 * of returning the null initializer.
	 */
	public CreateUserResult crearUserAWS(String userName){		
		 CreateUserRequest request = new CreateUserRequest().withUserName(userName);
		
		 CreateUserResult response = null;
		  
		 try {		
			 response = iam.createUser(request);
		     return response;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the user: "+ userName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> crearUserAWS >> "+e.toString());
			   throw e;
		   }
	}
	
	public void mostrarUsuariosAWS(){	
		boolean done = false;
		
		// The request is reused so the marker advances to the next page
		ListUsersRequest request = new ListUsersRequest();
	    
		// Each pass prints one page, copies its marker onto the request, and stops once a page is
		// not truncated. For example, three pages mean three listUsers calls, with the last one
		// returning a non-truncated result.
		while (!done) { 			
		     ListUsersResult response = iam.listUsers(request);
		    
		     for (User user : response.getUsers()) {
		         System.out.format("\n Retrieved user %s", user.getUserName());
		     }
		     request.setMarker(response.getMarker());
		
		     if (!response.getIsTruncated()) {
		         done = true;
		        
		     }		    
		    }
	}
	
	/**
	 * Renames the user. True comes back only after the service accepts the change; any error is
	 * logged with both names and rethrown.
	 */
	public boolean actualizarUsuarioAWS(String userName, String newUserName) {
			
			boolean respuesta = false;
			
			 UpdateUserRequest request = new UpdateUserRequest()
			            .withUserName(userName)
			            .withNewUserName(newUserName);
			 
			 try {		
				 iam.updateUser(request);
				 respuesta = true;
				 return respuesta;
			   } catch (Exception e) {
				   Bitacora.getUnicaInstancia().escribeError( "Unable to update the user: "+ userName+" to "+newUserName+". Verify and try again.");
				   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> actualizarUsuarioAWS >> "+e.toString());
				   throw e;
			   }
	}
	
	public boolean eliminarUsuarioAWS(String userName) {
		
		boolean respuesta = false;
		 
		 DeleteUserRequest request = new DeleteUserRequest().withUserName(userName);
		 
		 try {		
			 iam.deleteUser(request);
			 respuesta = true;
			 return respuesta;
		   }catch (DeleteConflictException e) {
			   Bitacora.getUnicaInstancia().escribeError("Unable to delete the user: "+ userName + ". Verify user is not associated with any resources.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> eliminarUsuarioAWS >> "+e.toString());
			   throw e;			  
		} 		
	}
	
	/**
	 * Adds the user to the group. The confirmation line is printed only after addUserToGroup
	 * returns, so it never appears for a failed call.
	 */
	public boolean agregarUsuarioToGroup(String userName, String groupName) {
		
		boolean respuesta = true;
		AddUserToGroupRequest request = new AddUserToGroupRequest()
	            .withUserName(userName).withGroupName(groupName);
		
		 try {		
			 iam.addUserToGroup(request);
			 System.out.println("Asigned user "+userName + " to group: "+groupName);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to add the user: "+ userName+" to group "+groupName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> agregarUsuarioToGroup >> "+e.toString());
			   throw e;
		   }
	}
	
	/**
	 * The request names the user and the ARN of the policy. The result is either true or an
	 * exception.
	 */
	public boolean asignarPoliticaToUser(String userName, String policyArn) {
		
		boolean respuesta = true;
		
		AttachUserPolicyRequest request = new AttachUserPolicyRequest().withUserName(userName).withPolicyArn(policyArn);		
		
		 try {		
			 iam.attachUserPolicy(request);
			 // Printed only after attachUserPolicy returns. A rejected policy ARN goes to the
			 // catch instead.
			 System.out.println("Asigned user "+userName + " to the policy");
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to add the user: "+ userName+" to policy. Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> asignarPoliticaToUser >> "+e.toString());
			   throw e;
		   }
	}
	
	
	/**
	 * Creates a new access key for the user. Only the key id is printed; the caller reads the rest
	 * of the key from the returned result.
	 */
	public CreateAccessKeyResult crearKeyAcceso(String userName) {
		
		 CreateAccessKeyRequest request = new CreateAccessKeyRequest().withUserName(userName);		
		  
		 CreateAccessKeyResult response = null;
		  
		 try {		
			 response = iam.createAccessKey(request);
			 // getAccessKey is read only after createAccessKey has returned, so a failed creation
			 // never reaches this print.
			 System.out.println("Created access key: "+response.getAccessKey().getAccessKeyId());
		     return response;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the access key to user: "+ userName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> crearKeyAcceso >> "+e.toString());
			   throw e;
		   }		
	}
	
	/**
	 * Sets the status (Active or Inactive) of the user's access key. Returns true once the service
	 * accepts the update. Failures are logged and rethrown.
	 */
	public boolean actualizarKeyAcceso(String userName, String accessKeyId, String status) {
		
		boolean respuesta = false;
		
		 // The status string is passed through unchanged, and the service decides whether it is
		 // valid. An unknown value ends in the catch and is rethrown.
		 UpdateAccessKeyRequest request = new UpdateAccessKeyRequest()
		            .withUserName(userName)
		            .withAccessKeyId(accessKeyId)
		            .withStatus(status);
		 
		 try {		
			 iam.updateAccessKey(request);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to update the access key to user: "+ userName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> actualizarKeyAcceso >> "+e.toString());
			   throw e;
		   }			
	}
	
	/**
	 * No user name is set on the request, so IAM lists the access keys of the identity whose
	 * credentials the client uses. Each key's metadata is printed through its toString.
	 */
	public void mostrarKeysAccesoAWS(){	
		boolean done = false; 
		
		// The request is reused so the marker advances to the next page
		ListAccessKeysRequest request = new ListAccessKeysRequest();
	    
		while (!done) { 			
		     ListAccessKeysResult response = iam.listAccessKeys(request);
		    
		     for (AccessKeyMetadata acck : response.getAccessKeyMetadata()) {
		         System.out.format("\n"+acck.toString());
		     }
		     request.setMarker(response.getMarker());
		
		     if (!response.getIsTruncated()) {
		         done = true;
		        
		     }		    
		    }
	}
	
	/**
	 * Deletes one key of the user, chosen by its id. Returns true when the service accepts the
	 * delete.
	 */
	public boolean eliminarKeyAcceso(String userName, String accessKeyId) {
		
		boolean respuesta = false;
		 
		DeleteAccessKeyRequest request = new DeleteAccessKeyRequest().withUserName(userName).withAccessKeyId(accessKeyId);
		 
		 try {		
			 iam.deleteAccessKey(request);
			 respuesta = true;
			 return respuesta;
		   }catch (DeleteConflictException e) {
			   Bitacora.getUnicaInstancia().escribeError("Unable to delete the access key to user: "+ userName + ". Verify user is not associated with any resources.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> eliminarGrupoIM >> "+e.toString());
			   throw e;			  
		}		
		
	}
	
	/**
	 * Gives the user a console password and prints the created profile before returning the
	 * response. If the user already has a profile, the service rejects the call, and
	 * actualizarPerfilLogin is the way to change the password.
	 */
	public CreateLoginProfileResult crearPerfilLogin(String userName, String password) {
		
		 CreateLoginProfileRequest request = new CreateLoginProfileRequest().withUserName(userName).withPassword(password);		
		  
		 CreateLoginProfileResult response = null;
		  
		 try {		
			 response = iam.createLoginProfile(request);
			 System.out.println("Created login profile: "+response.getLoginProfile());
		     return response;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the login profile to user: "+ userName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> crearPerfilLogin >> "+e.toString());
			   throw e;
		   }		
	}
	
	/**
	 * Replaces the user's console password. Returns true once accepted; otherwise the error is
	 * logged and rethrown.
	 */
	public boolean actualizarPerfilLogin(String userName, String password) {
		
		boolean respuesta = false;
		
		 UpdateLoginProfileRequest request = new UpdateLoginProfileRequest()
		            .withUserName(userName).withPassword(password);
		 
		 try {		
			 iam.updateLoginProfile(request);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to update the login profile to user: "+ userName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> actualizarPerfilLogin >> "+e.toString());
			   throw e;
		   }			
	}
	
	/**
	 * Removes console password access for the user. Unlike the other deletes in this class, any
	 * exception is caught here, logged and rethrown.
	 */
	public boolean eliminarPerfilLogin(String userName) {
				
		boolean respuesta = false;
			 
		DeleteLoginProfileRequest request = new DeleteLoginProfileRequest().withUserName(userName);
		 
		 try {		
			 iam.deleteLoginProfile(request);
			 respuesta = true;
			 return respuesta;
		   }catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError("Unable to delete the login profile to user: "+ userName + ". Verify user is not associated with any resources.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-UsuariosAWS] -> eliminarPerfilLogin >> "+e.toString());
			   throw e;			  
		}		
	}	
}
