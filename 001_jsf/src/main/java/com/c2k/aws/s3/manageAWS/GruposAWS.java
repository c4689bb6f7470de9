/*
 * Wraps IAM group operations (create, list, rename, delete) around the client built by ClienteIAM.
 * Each changing method builds one SDK request from its arguments and sends it. On failure it
 * writes two error lines to the Bitacora singleton and rethrows, so callers get either a result or
 * the original exception. Listing prints each group name to standard output page by page and does
 * no logging.
 */
package com.c2k.aws.s3.manageAWS;

import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.model.CreateGroupRequest;
import com.amazonaws.services.identitymanagement.model.CreateGroupResult;
import com.amazonaws.services.identitymanagement.model.DeleteConflictException;
import com.amazonaws.services.identitymanagement.model.DeleteGroupRequest;
import com.amazonaws.services.identitymanagement.model.Group;
import com.amazonaws.services.identitymanagement.model.ListGroupsRequest;
import com.amazonaws.services.identitymanagement.model.ListGroupsResult;
import com.amazonaws.services.identitymanagement.model.UpdateGroupRequest;

import utilidades.Bitacora;

public class GruposAWS {
	
	/**
	 * One client per instance, built by ClienteIAM (SDK default credentials; default region, or the
	 * IAM endpoint of the setting) when the object is constructed.
	 */
	final AmazonIdentityManagement iam = ClienteIAM.crear();
	
	/**
	 * Returns the service response holding the new group. The null initializer is never returned,
	 * because the catch rethrows.
	 */
	public CreateGroupResult crearGrupoIM(String groupName){		
		 CreateGroupRequest request = new CreateGroupRequest()
		            .withGroupName(groupName);
		
		 CreateGroupResult response = null;
		  
		 try {		
			 response = iam.createGroup(request);
		     return response;
		   } catch (Exception e) {
			   // Each failure gets two log lines: a readable message, then a tagged line with the
			   // exception text for tracing.
			   Bitacora.getUnicaInstancia().escribeError( "Unable to create the group: "+ groupName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-GruposAWS] -> crearGrupoIM >> "+e.toString());
			   throw e;
		   }
		 
	}
	
	public void mostrarGruposIM(){	
		boolean done = false;
		
		// The request is reused so the marker advances to the next page
		ListGroupsRequest request = new ListGroupsRequest();
	    
	// The loop ends only when a response reports it is not truncated. For example, a truncated
	// first page sets its marker on the request, the second page comes back not truncated, and the
	// loop stops after printing both pages.
	while (!done) { 			
		
	     ListGroupsResult response = iam.listGroups(request);
	    
	     for (Group grupo : response.getGroups()) {
	         System.out.format("\n Retrieved grupo %s", grupo.getGroupName());
	     }
	     request.setMarker(response.getMarker());
	
	     if (!response.getIsTruncated()) {
	         done = true;	          
	     }
	    }
	}

	/**
	 * Renames groupName to newGroupName. It returns true once the call succeeds; otherwise it logs
	 * and rethrows, so false is never returned.
	 */
	public boolean actualizarGrupoIM(String groupName, String newGroupName) {
		
		boolean respuesta = false;
		
		 UpdateGroupRequest request = new UpdateGroupRequest()
		            .withGroupName(groupName)
		            .withNewGroupName(newGroupName);
		 
		 try {		
			 iam.updateGroup(request);
			 respuesta = true;
			 return respuesta;
		   } catch (Exception e) {
			   Bitacora.getUnicaInstancia().escribeError( "Unable to update the group: "+ groupName+" to "+newGroupName+". Verify and try again.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-GruposAWS] -> actualizarGrupoIM >> "+e.toString());
			   throw e;
		   }
	}
	
	public boolean eliminarGrupoIM(String groupName) {
		
		boolean respuesta = false;
	
		// This local client shadows the field, so the delete goes through a newly built client
		// rather than the instance's one.
		final AmazonIdentityManagement iam = ClienteIAM.crear(); 
		 
		 DeleteGroupRequest request = new DeleteGroupRequest().withGroupName(groupName);
		 
		 try {		
			 iam.deleteGroup(request);
			 respuesta = true;
			 return respuesta;
		   }catch (DeleteConflictException e) {
			   Bitacora.getUnicaInstancia().escribeError("Unable to delete the group: "+ groupName + ". Verify user is not associated with any resources.");
			   Bitacora.getUnicaInstancia().escribeError("[ConnectS3-GruposAWS] -> eliminarGrupoIM >> "+e.toString());
			   throw e;			  
		}		
	}	
}
