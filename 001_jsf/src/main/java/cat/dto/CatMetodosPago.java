/*
 * Holds the payment-method catalogue as a plain bean: a version string, a revision string and the
 * list of MetodoPago entries, with getters and setters only.
 */
package cat.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The SAT payment-method catalogue (c_MetodoPago): its version, revision and methods.
 */
public class CatMetodosPago {

	private String version;
	private String revision;
	private List<MetodoPago> metodospago;

	/**
	 * Starts with empty strings and an empty, mutable list, so callers can add methods without a
	 * null check.
	 */
	public CatMetodosPago() {
		this.version   		= "";
		this.revision   	= "";
		this.metodospago   	= new ArrayList<MetodoPago>();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public List<MetodoPago> getMetodospago() {
		return metodospago;
	}

	public void setMetodospago(List<MetodoPago> metodospago) {
		this.metodospago = metodospago;
	}

}
