/*
 * Wraps a list of CFormaPago entries together with version and revision strings, so a whole
 * catalog can be passed around or printed as one object.
 */
package cat.dto;

import java.util.ArrayList;
import java.util.List;

public class CFormasPago {
	
	private String version;
	private String revision;
	/**
	 * The no-arg constructor gives an empty ArrayList. The three-argument constructor and the
	 * setter keep the caller's list reference as is, so changes made through either side show in
	 * both.
	 */
	private List<CFormaPago> formaspago;
	
	public CFormasPago() {
		this.version   		= "";
		this.revision   	= "";
		this.formaspago   	= new ArrayList<CFormaPago>();
	}

	public CFormasPago(String version, String revision, List<CFormaPago> formaspago) {
		this.version   		= version;
		this.revision   	= revision;
		this.formaspago   	= formaspago;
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

	public List<CFormaPago> getFormaspago() {
		return formaspago;
	}

	public void setFormaspago(List<CFormaPago> formaspago) {
		this.formaspago = formaspago;
	}
	
    @Override
    public String toString(){
		// Needs a non-null formaspago. For example, version "1", revision "2" and an empty list
		// give "[version] -> 1[revision]->2[listaformas]->[]". CFormaPago has no toString, so each
		// element prints as Object's class-and-hash form.
		StringBuilder builder 					= new StringBuilder();
		
		builder.append("[version] -> ").append(version)
			   .append("[revision]->").append(revision)
			   .append("[listaformas]->").append(formaspago.toString());
		
		return	builder.toString()	;	
    }


}
