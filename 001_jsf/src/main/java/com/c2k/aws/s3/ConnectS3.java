/*
 * Wraps one AmazonS3 client with helpers for buckets and objects. The constructor first sets the
 * JVM trust store path by operating system, then builds the client from ConfigS3singleton
 * credentials. It fixes the region to US_WEST_2, optionally redirects to another endpoint read
 * through Ajustes, and checks the connection by asking for the account owner. All later methods
 * share that client, while the user, group, role and policy holders are plain fields.
 */
package com.c2k.aws.s3;

import com.c2k.core.Ajustes;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.SdkClientException;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.c2k.aws.s3.manageAWS.GruposAWS;
import com.c2k.aws.s3.manageAWS.PoliticasAWS;
import com.c2k.aws.s3.manageAWS.RolesAWS;
import com.c2k.aws.s3.manageAWS.UsuariosAWS;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;

import utilidades.Bitacora;

public class ConnectS3 {

	private AmazonS3 s3 					= null;
	
	/**
	 * This field and the next three are never set by the constructor; they stay null until their
	 * setters are called.
	 */
	private UsuariosAWS users;
	
	private GruposAWS groups;
	
	private RolesAWS rols;
	
	private PoliticasAWS politics;
	
	public ConnectS3(String perfilUsuario) throws SdkClientException {

		
		//CHECK INIT OS
		DDConstantes.OS os 		= DatabaseController.getOS();
		// javax.net.ssl.trustStore is a process-wide system property, so this choice affects every
		// TLS connection the JVM opens afterwards, not only S3.
		if(os.equals(DDConstantes.OS.WINDOWS)) {
			String JavaHome	= System.getenv("JAVA_HOME");
			if(JavaHome != null && !JavaHome.isEmpty()) {
				// Derives the JRE path from JAVA_HOME by replacing every "jdk" with "jre". For
				// example, C:\Java\jdk8 becomes C:\Java\jre8\lib\security\cacerts, and that file
				// must exist.
				System.setProperty("javax.net.ssl.trustStore", System.getenv("JAVA_HOME").replace("jdk", "jre")+"\\lib\\security\\cacerts");
			}else {
		    	System.setProperty("javax.net.ssl.trustStore", "C:\\Program Files\\Java\\jre1.8.0_171\\lib\\security\\cacerts");
			}
		}else {
	    	// Other systems use the running JVM's own java.home. For example, /opt/java/jre gives
	    	// /opt/java/jre/lib/security/cacerts.
	    	System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
		}
       	System.out.println(System.getProperty("javax.net.ssl.trustStore")); 


    	try {
    		
    		// getUnicaInstancia throws AmazonClientException when no credentials load; it is
    		// caught below, logged and rethrown.
    		s3 = new AmazonS3Client(ConfigS3singleton.getUnicaInstancia(perfilUsuario).getCredentials());
    		Region usWest2 = Region.getRegion(Regions.US_WEST_2);
    		s3.setRegion(usWest2);
    		// c2k.s3.endpoint / C2K_S3_ENDPOINT: another S3 server (path-style bucket addressing)
    		String endpoint = Ajustes.valor("c2k.s3.endpoint", "C2K_S3_ENDPOINT", null);
    		// An empty value counts as unset, so the default endpoint for US_WEST_2 is kept.
    		if (endpoint != null && !endpoint.isEmpty()) {
    			s3.setEndpoint(endpoint);
    			s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    		}
    		// getS3AccountOwner sends a request to S3. Bad credentials, a wrong endpoint or trust
    		// store trouble therefore surface here in the constructor rather than on first use.
    		Bitacora.getUnicaInstancia().escribeLog("=> "+ s3.getS3AccountOwner());
    		
		} catch (AmazonClientException e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[ConnectS3] -> Causa >> "+e.getCause());
			Bitacora.getUnicaInstancia().escribeError("[ConnectS3] -> Mensaje >> "+e.getMessage());
			// Rethrown after logging, so no ConnectS3 object exists when setup fails.
			throw e;
		}

	}

	public UsuariosAWS getUsers() {
		return users;
	}

	public void setUsers(UsuariosAWS users) {
		this.users = users;
	}

	public GruposAWS getGroups() {
		return groups;
	}

	public void setGroups(GruposAWS groups) {
		this.groups = groups;
	}

	public RolesAWS getRols() {
		return rols;
	}

	public void setRols(RolesAWS rols) {
		this.rols = rols;
	}

	public PoliticasAWS getPolitics() {
		return politics;
	}

	public void setPolitics(PoliticasAWS politics) {
		this.politics = politics;
	}
	
    public boolean existeBucket(String bucketName) {
    	return s3.doesBucketExist(bucketName);
    }
	
    public void crearBucket(String bucketName) {
    	s3.createBucket(bucketName);
    }
    
    /**
     * S3 deletes only empty buckets, so the objects must be removed first, for example with
     * eliminarObjects.
     */
    public void eliminarBucket(String bucketName) {
    	s3.deleteBucket(bucketName);
    }
    
    /**
     * S3 reports success even when the key does not exist.
     */
    public void eliminarObjects(String bucketName, String key) {
    	DeleteObjectRequest delObj = new DeleteObjectRequest(bucketName, key);
    	s3.deleteObject(delObj);
    }
    
	/**
	 * Prints each name to standard output while collecting it, and returns an empty list when the
	 * account owns no buckets.
	 */
	public List<String> listarBuckets() {

        System.out.println("Listing buckets");
        List<String> bucketName = new ArrayList<>();
        for (Bucket bucket : s3.listBuckets()) {
            System.out.println(" - " + bucket.getName());
            bucketName.add(bucket.getName());
        }
		return bucketName;
	}
    
	/**
	 * One ListObjects call returns a single page of at most 1000 keys. If the result isTruncated,
	 * the rest needs listNextBatchOfObjects.
	 */
	public ObjectListing listarObjetos(String bucketName) {
		
        System.out.println("Listing objects");
        ObjectListing objectListing = null;
        objectListing = s3.listObjects(new ListObjectsRequest().withBucketName(bucketName));
		return objectListing;
	}
	
	/**
	 * carpeta is a plain key prefix, not a folder match: "DD_791" also lists keys under
	 * "DD_7910/".
	 */
	public ObjectListing listarObjetos(String bucketName, String carpeta) {
		
        System.out.println("Listing objects");
        ObjectListing objectListing = null;
        objectListing = s3.listObjects(bucketName, carpeta);
		return objectListing;
	}
	
	public void subirArchivo(String bucketName, String carpeta, String archivo, byte[] data)
	{
        System.out.println("Uploading a new object to S3 from a file");
		ObjectMetadata metadata = new ObjectMetadata();
		InputStream is 			= null;
		// The key is folder and file joined by a slash. For example, carpeta "DD_791" and archivo
		// "f.xml" give "DD_791/f.xml", and an empty carpeta gives "/f.xml".
		String ruta 			= carpeta+"/"+archivo;
    	try {
    		
    		metadata.setContentLength(0);
    		
			is 	= new ByteArrayInputStream(data);
			
			metadata = new ObjectMetadata();
			// Giving the exact length lets the SDK send the stream without first buffering it to
			// count the bytes.
			metadata.setContentLength(data.length);
			
			// PublicRead lets anyone read the uploaded object by its URL without credentials.
			s3.putObject(new PutObjectRequest(bucketName,
																	ruta,
																	is,
																	metadata)
										.withCannedAcl(CannedAccessControlList.PublicRead));
        System.out.println("Uploaded file=> "+archivo +" to Bucket=> "+ bucketName);
			
		} catch (AmazonServiceException ase) {
	        System.out.println("Caught an AmazonServiceException, which means your request made it "
	                + "to Amazon S3, but was rejected with an error response" + " for some reason.");
	        System.out.println("Error Message:    " + ase.getMessage());
	        System.out.println("HTTP Status Code: " + ase.getStatusCode());
	        System.out.println("AWS Error Code:   " + ase.getErrorCode());
	        System.out.println("Error Type:       " + ase.getErrorType());
	        System.out.println("Request ID:       " + ase.getRequestId());
	        // Service errors and client errors are printed and then rethrown to the caller.
	        throw ase;
			
		}catch (AmazonClientException ace) {
	        System.out.println("Caught an AmazonClientException, which means the client encountered "
	                + "a serious internal problem while trying to communicate with S3, "
	                + "such as not being able to access the network.");
	        System.out.println("Error Message: " + ace.getMessage());
	        throw ace;
		}catch (Exception exc) {
	        // Any other exception, such as from a null data array, is only printed, so the method
	        // returns normally without uploading.
	        System.out.println("ConnectS3.subirArchivo() Error Message: " + exc.getMessage());
		}
	}
	
	/**
	 * Returns null when the object cannot be fetched, because every error is printed and
	 * swallowed; callers must check for null. A returned S3Object holds an open content stream
	 * that the caller must read and close.
	 */
	public S3Object descargarArchivo(String bucketName, String carpeta, String archivo) {
        System.out.println("Downloading an object");
        S3Object object = null;
		try {
			    object 	= s3.getObject(new GetObjectRequest(bucketName, carpeta+"/"+archivo));
        System.out.println("Content-Type: "  + object.getObjectMetadata().getContentType());
        System.out.println("Downloading file=> "+archivo +" from Bucket=> "+ bucketName);

			
		} catch (AmazonServiceException ase) {

	        System.out.println("Caught an AmazonServiceException, which means your request made it "
	                + "to Amazon S3, but was rejected with an error response" + " for some reason.");
	        System.out.println("Error Message:    " + ase.getMessage());
	        System.out.println("HTTP Status Code: " + ase.getStatusCode());
	        System.out.println("AWS Error Code:   " + ase.getErrorCode());
	        System.out.println("Error Type:       " + ase.getErrorType());
	        System.out.println("Request ID:       " + ase.getRequestId());
			
		}catch (AmazonClientException ace) {
	        System.out.println("Caught an AmazonClientException, which means the client encountered "
	                + "a serious internal problem while trying to communicate with S3, "
	                + "such as not being able to access the network.");
	        System.out.println("Error Message: " + ace.getMessage());
		}catch (Exception exc) {
	        System.out.println("ConnectS3.descargarArchivo() Error Message: " + exc.getMessage());
		}
		return object;
	}

}
