/*
 * Command-line check that connects with the default profile, lists keys under the DD_791 prefix in
 * bucket ddc2k, and prints each key with its size and then the total.
 */
package com.c2k.aws.s3;

import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

public class MainS3 {

	public static void main(String[] args) {
		
		
		ConnectS3 s3		= null;
		
		s3 					= new ConnectS3("default");
		ObjectListing objectListing = null;
		double size 		= 0;
        // Matches every key that starts with DD_791. Sizes are bytes summed into a double, so two
        // objects of 1024 and 2048 bytes print SIZE=> 3072.0.
        objectListing = s3.listarObjetos("ddc2k", "DD_791");
        for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
            System.out.println(" - " + objectSummary.getKey() + " " +
                    "(size = " + objectSummary.getSize() + ")");
            size += objectSummary.getSize();
        }
        System.out.println("SIZE=> "+size);
	}

}
