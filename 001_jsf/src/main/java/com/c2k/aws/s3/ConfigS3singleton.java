/*
 * Loads AWS credentials once per JVM and hands the same object to every caller. getUnicaInstancia
 * builds the instance on first use by calling leeArchvio, which asks a provider chain for
 * credentials. ConnectS3 then reads them through getCredentials to build its S3 client. Load
 * failures are logged through Bitacora and rethrown as AmazonClientException.
 */
package com.c2k.aws.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.SystemPropertiesCredentialsProvider;
import com.amazonaws.auth.profile.ProfileCredentialsProvider;

import utilidades.Bitacora;

public class ConfigS3singleton{

	/**
	 * Assigned only after leeArchvio succeeds, so a failed load leaves it null and the next call
	 * tries again.
	 */
	private static ConfigS3singleton unicaInstancia		= null;
	
	/**
	 * Public and mutable; leeArchvio overwrites it, and it is the same value getCredentials
	 * returns.
	 */
	public AWSCredentials credentials					= null; 
	
	private ConfigS3singleton(){
	};

	/**
	 * Synchronized so two threads cannot both see null and load twice. perfilUsuario matters only
	 * to the call that creates the instance; later calls return the first credentials whatever
	 * profile they pass.
	 */
	public static synchronized ConfigS3singleton getUnicaInstancia(String perfilUsuario)throws AmazonClientException {
		if (unicaInstancia == null) {
			ConfigS3singleton instancia = new ConfigS3singleton();
			instancia.leeArchvio(perfilUsuario);
			unicaInstancia 		 = instancia;
		}
		return unicaInstancia;
	}
	
	public void leeArchvio(String perfilUsuario) throws AmazonClientException{
	
		try {
			  // aws.accessKeyId/aws.secretKey, else AWS_ACCESS_KEY_ID/AWS_SECRET_ACCESS_KEY, else the profile
			  credentials 	= new AWSCredentialsProviderChain(new SystemPropertiesCredentialsProvider(),
					  new EnvironmentVariableCredentialsProvider(),
					  new ProfileCredentialsProvider(perfilUsuario)).getCredentials();
			  
			  
		  } catch (Exception e) {
			  // Any failure, such as no keys in any of the three sources, is written to the error
			  // log first. It is then rethrown wrapped, with the original exception kept as the
			  // cause.
			  Bitacora.getUnicaInstancia().escribeError("Cannot load the credentials from the credential profiles file. "
				              		+ "Please make sure that your credentials file is at the correct "
				              		+ "location (\\home\\ec2-user\\.aws\\credentials), and is in valid format. "
				              		+ "[ConfigS3singleton] leeArchvio >> "+e.toString());
		      throw new AmazonClientException(
		            "Cannot load the credentials from the credential profiles file. "
		            + "Please make sure that your credentials file is at the correct "
		            + "location (\\home\\ec2-user\\.aws\\credentials), and is in valid format.",
		            e);
		  }

	}

	public AWSCredentials getCredentials() {
		return credentials;
	}

}
