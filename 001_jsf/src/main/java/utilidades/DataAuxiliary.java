/*
 * Immutable after construction: the three final fields are set once and only read through getters,
 * though the Date object is stored as passed, not copied, so whoever holds it can still change it.
 */
package utilidades;

import java.util.Date;

/**
 * Status of a CFDI as a cancellation list reports it: UUID, status and cancellation date.
 */
public class DataAuxiliary {

	private final String uuid;
	private final String estado;
	private final Date fecha_canc;

	public DataAuxiliary(String uuid, String estado, Date fecha_canc) {
		this.uuid = uuid;
		this.estado = estado;
		this.fecha_canc = fecha_canc;
	}

	public String getUuid() {
		return uuid;
	}

	public String getEstado() {
		return estado;
	}

	public Date getFecha_canc() {
		return fecha_canc;
	}
}
