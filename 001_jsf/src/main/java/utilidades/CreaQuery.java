/*
 * Builds JPQL-like text of the form SELECT t0 FROM entity t0, optionally adding a from/join
 * fragment, a WHERE made from the filter map and a fixed condition, and an ORDER BY. crear chooses
 * the combination, and filtroCampos turns each filter into a boolean equality or an
 * accent-insensitive LIKE test. nombreCampo checks every field name before it is placed in the
 * text.
 */
package utilidades;

import java.util.Iterator;
import java.util.Map;

public class CreaQuery {

  /**
   * A non-empty query argument is returned unchanged and skips everything else. When campoOrden is
   * set, ordenT must be non-null; "ENDING" is stripped from it, so "ASCENDING" becomes "ASC" and
   * "DESCENDING" becomes "DESC".
   */
  public String crear(String entytinombre,String ordenT, String campoOrden,Map<String, Object> filters,String queryFijo,String from,String query,boolean usarAND){
    
	  if(query!=null && !query.isEmpty()){
		  return query;
	  }
	  
	  queryFijo = queryFijo == null ? "" : queryFijo;
	  from = from == null ? "" : from;
      if(campoOrden != null){
    	  if(!queryFijo.isEmpty()){
    		 String where= "";
    		 where= filtroCampos(filters, usarAND);
   			    // With no usable filters the fixed condition opens the WHERE; otherwise it is
   			    // joined with AND after the closing parenthesis of the filter group.
   			    if(where.isEmpty()){
   			    	where= "WHERE " + queryFijo;
   			    }else{
   			    	where+= "AND " + queryFijo;
   			    }
   			    if(from.isEmpty()){
   			     return "SELECT t0 FROM " + entytinombre + " t0 " + where + orden( campoOrden, ordenT.replace("ENDING", "") );
   			    }else{
   			     return "SELECT t0 FROM " + entytinombre + " t0 " + from + where + orden( campoOrden, ordenT.replace("ENDING", "") );
   			    }
    	  }else{
    		  if(from.isEmpty()){
      			     return "SELECT t0 FROM " + entytinombre + " t0 " + filtroCampos(filters,usarAND)  + orden( campoOrden, ordenT.replace("ENDING", "") );
      			    }else{
      			     return "SELECT t0 FROM " + entytinombre + " t0 "  + from + filtroCampos(filters,usarAND) + orden( campoOrden, ordenT.replace("ENDING", "") );
      			    }
    	  }
      }else{
    	  if(!queryFijo.isEmpty()){
    		  String where= "";
    		  where= filtroCampos(filters,usarAND);
    		  if(where.isEmpty()){
    			  where= "WHERE " + queryFijo;
    		  }else{
    			  where+= " AND "+ queryFijo;
    		  }
    		  if(from.isEmpty()){
    			  return "SELECT t0 FROM " + entytinombre + " t0 " + where;
    		  }else{
    			  return "SELECT t0 FROM "+entytinombre+" t0 " + from + where;
    		  }
    		 
    	  }else{
    		  if(from.isEmpty()){
    			  return "SELECT t0 FROM " + entytinombre + " t0 " + filtroCampos(filters,usarAND);
    		  }else{
    			  return "SELECT t0 FROM " + entytinombre + " t0 " + from + filtroCampos(filters,usarAND);
    		  }
    	  }
      }
} 
  
  private String orden( String campoOrden, String ordenT ) { 
    return " ORDER BY t0." + nombreCampo(campoOrden) + " " + direccionOrden(ordenT); 
  }

  // El nombre de un campo solo puede contener identificadores separados por puntos
  private String nombreCampo( String campo ) {
    // Rejects empty names and dotted paths with an empty segment, such as ".a", "a." or "a..b",
    // while "cliente.rfc" passes.
    if( campo == null || campo.isEmpty() || campo.startsWith(".") || campo.endsWith(".") || campo.contains("..") ) {
      throw new IllegalArgumentException("Nombre de campo no valido: " + campo);
    }
    for( char c : campo.toCharArray() ) {
      // Every char other than a dot must be a non-ignorable Java identifier part, which keeps
      // spaces, quotes and parentheses out of the query text.
      if( c != '.' && ( !Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c) ) ) {
        throw new IllegalArgumentException("Nombre de campo no valido: " + campo);
      }
    }
    return campo;
  }

  private String direccionOrden( String ordenT ) {
    String direccion = ordenT.trim();
    // An empty direction is accepted and leaves the database's default ordering.
    if( direccion.isEmpty() || direccion.equalsIgnoreCase("ASC") || direccion.equalsIgnoreCase("DESC") ) {
      return direccion;
    }
    throw new IllegalArgumentException("Orden no valido: " + ordenT);
  }
  
  private String filtroCampos( Map<String, Object> filters,boolean usarAND ) { 
	  
	  // No filters give an empty string, so callers add no WHERE for them.
	  if( filters==null || filters.size() == 0) {
	      return "";
	    }
	    String filterProperty;
	    Object filterValue;
	    String where = "WHERE (";
	    for(Iterator<String> it = filters.keySet().iterator(); it.hasNext();) {
	      try{
	        filterProperty = it.next();
	        filterValue = filters.get(filterProperty);
	        // An invalid name throws here and, like a null value failing at toString, lands in the
	        // empty catch, so that filter is left out.
	        filterProperty = nombreCampo(filterProperty);
	        String filValString= filterValue.toString();
	        
	        // estatus and descargadoSat are compared as booleans, and only when the value text is
	        // exactly "true" or "false"; any other value adds nothing.
	        if(filterProperty.equals("estatus") || filterProperty.equals("descargadoSat")){
				if(filValString.equals("true") || filValString.equals("false")){
		        	where += " t0." + filterProperty + " = " + filterValue + " " + (usarAND?"AND":"OR ");
		        } 
			}else{
				// revision de todos los caracteres especiales
				filValString= filValString.toUpperCase().replace("Á", "A").replace("É", "E").replace("Í", "I").replace("Ó", "O").replace("Ú", "U");
				// escapa las comillas simples del valor para el literal LIKE
				filValString= filValString.replace("'", "''");
				where += " ( REPLACE (REPLACE (REPLACE (REPLACE (REPLACE ( UPPER (t0." + filterProperty + "), 'Ú', 'U'), 'Ó', 'O'), 'Í', 'I'), 'É', 'E'), 'Á', 'A') LIKE '%"
						+ filValString
						+ "%'"
						+ " OR "; 
				
				where += " REPLACE (REPLACE (REPLACE (REPLACE (REPLACE ( UPPER (t0." + filterProperty + "), 'Ú', 'U'), 'Ó', 'O'), 'Í', 'I'), 'É', 'E'), 'Á', 'A') LIKE '"
				+ filValString
				+ "%' ) "
				+ (usarAND?"AND":"OR ");
			}
	        
	      }catch (Exception e) { }
	    }      
	    // Still only the prefix when every filter was left out.
	    if(where.equals("WHERE (")){
	      return "";
	    }
	    // Each term ends in a three-char joiner, "AND" or "OR ", so cutting three chars removes
	    // the last one before the group closes. Example: "WHERE ( t0.estatus = true AND" becomes
	    // "WHERE ( t0.estatus = true ) ".
	    return where.substring(0, where.length() - 3) + ") ";    
	  }

}
