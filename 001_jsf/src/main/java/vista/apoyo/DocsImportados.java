/*
 * Tracks one imported invoice file: its name, a numeric status, the id of the resulting voucher,
 * the raw bytes, an error message and reference text. Instances are identified by file name only.
 */
package vista.apoyo;

/**
 * 
 * Class DocsImportados - Utilizada como apoyo para importar los archivos de facturas.
 */


public class DocsImportados {
	private String nombreFile;
	private int estatus;
	private Integer idcomprobante;
	private byte[] bytes;
	private String msjError;
	private String referencias;

	public DocsImportados() {
		this.estatus=0;
	}
	
	
	/**
	 * Leaves estatus at 0 and idcomprobante, msjError and bytes null.
	 */
	public DocsImportados(String nombreFile, String referencias) {
		this.nombreFile = nombreFile;
		this.referencias = referencias;
	}

	
	public DocsImportados(String nombreFile, int estatus, Integer idcomprobante, String msjError, String referencias) {
		super();
		this.nombreFile = nombreFile;
		this.estatus = estatus;
		this.idcomprobante = idcomprobante;
		this.msjError = msjError;
		this.referencias = referencias;
	}





	public String getNombreFile() {
		return nombreFile;
	}

	public void setNombreFile(String nombreFile) {
		this.nombreFile = nombreFile;
	}

	public int getEstatus() {
		return estatus;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public Integer getIdcomprobante() {
		return idcomprobante;
	}

	public void setIdcomprobante(Integer idcomprobante) {
		this.idcomprobante = idcomprobante;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getBytes.
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getMsjError() {
		return msjError;
	}

	public void setMsjError(String msjError) {
		this.msjError = msjError;
	}

	public String getReferencias() {
		return referencias;
	}

	public void setReferencias(String referencias) {
		this.referencias = referencias;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1 and multiplying by 31 gives 31 plus the name's hash; a null name hashes
		// to 31.
		result = prime * result + ((nombreFile == null) ? 0 : nombreFile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// DocsImportados, even with the same name.
		if (getClass() != obj.getClass())
			return false;
		DocsImportados other = (DocsImportados) obj;
		// Two entries with the same file name, or both null, are equal whatever their status, id
		// or bytes, so hash-based collections treat a second file of that name as a duplicate.
		if (nombreFile == null) {
			if (other.nombreFile != null)
				return false;
		} else if (!nombreFile.equals(other.nombreFile))
			return false;
		return true;
	}

	
}
