/*
 * Builds the IAM client for the manageAWS classes. crear keeps no cache, so each call makes a new
 * client and reads the endpoint setting at that moment.
 */
package com.c2k.aws.s3.manageAWS;

import com.c2k.core.Ajustes;

import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClientBuilder;

/**
 * The IAM client of the manageAWS classes: the SDK's default one, or, when the setting
 * c2k.iam.endpoint (system property) / C2K_IAM_ENDPOINT (environment) names another IAM server,
 * one that talks to it (signed for us-east-1, IAM's region). Credentials come from the SDK's
 * default lookup in both cases.
 */
class ClienteIAM {

	static AmazonIdentityManagement crear() {
		String endpoint = Ajustes.valor("c2k.iam.endpoint", "C2K_IAM_ENDPOINT", null);
		// An empty value counts as unset, so setting the variable to an empty string falls back to
		// the SDK's default client.
		if (endpoint == null || endpoint.isEmpty()) {
			return AmazonIdentityManagementClientBuilder.defaultClient();
		}
		return AmazonIdentityManagementClientBuilder.standard()
				.withEndpointConfiguration(new EndpointConfiguration(endpoint, "us-east-1"))
				.build();
	}
}
