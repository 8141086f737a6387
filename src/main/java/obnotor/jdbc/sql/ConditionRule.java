package obnotor.jdbc.sql;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.ColumnMap;
import obnotor.jdbc.sql.Condition.Mode;
import obnotor.jdbc.sql.Condition.Type;
import obnotor.lang.ObnotorDate;
import obnotor.lang.ObnotorNumber;
import obnotor.lang.ObnotorString;
import obnotor.text.ObnotorRegExp;

/**
 * La classe <b>ConditionRule</b> contiene la descrizione della
 * condizione di selezione dei dati dalla base dati.
 */
public class ConditionRule extends Obnotor implements Serializable {

	/**
	 * {@link java.io.Serializable} specifica il numero seriale della versione.
	 */
	private static final long serialVersionUID = -412826635386956368L;

	/**
	 * Nome della colonna da confrontare nella condizione di filtro della selezione.
	 */
	private String conditionColumn;
	
	/**
	 * Valore di filtro della condizione di selezione del dato.
	 */
	private Object conditionValue;
	
	/**
	 * Modalit&agrave; della condizione di filtro in forma di chiave testuale.
	 * 
	 * @deprecated Usare {@link #mode}.
	 */
	@Deprecated
	private String conditionMode;

	/**
	 * Tipo di concatenazione della condizione in forma di chiave testuale.
	 * 
	 * @deprecated Usare {@link #type}.
	 */
	@Deprecated
	private String conditionType;
	
	/**
	 * Modalit&agrave; della condizione di filtro.
	 */
	private Mode mode;

	/**
	 * Tipo di concatenazione della condizione, ad esempio AND.
	 */
	private Type type;

	public ConditionRule() {
		this.conditionMode = "=";
		this.conditionType = "and";
		
		this.mode = Mode.EQUAL;
		this.type = Type.AND;
	}

	public ConditionRule(String conditionColumn, Object conditionValue) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;

		this.conditionMode = "=";
		this.conditionType = "and";

		this.mode = Mode.EQUAL;
		this.type = Type.AND;
	}

	@Deprecated
	public ConditionRule(String conditionColumn, Object conditionValue, String conditionMode) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;
		this.conditionMode = conditionMode;

		this.conditionType = "and";

		this.mode = Mode.getByModeKey(conditionMode);
		this.type = Type.AND;
	}

	@Deprecated
	public ConditionRule(String conditionColumn, Object conditionValue, String conditionMode, String conditionType) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;
		this.conditionMode = conditionMode;
		this.conditionType = conditionType;

		this.mode = Mode.getByModeKey(conditionMode);
		this.type = Type.getByTypeKey(conditionType);
	}

	public ConditionRule(String conditionColumn, Object conditionValue, Mode mode) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;
		this.mode = mode;

		this.type = Type.AND;

		// Keeps the deprecated text keys in step with the enums, for callers still reading them.
		this.conditionMode = mode.getModeKey();
		this.conditionType = Type.AND.getTypeKey();
	}

	public ConditionRule(String conditionColumn, Object conditionValue, Type type) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;

		this.mode = Mode.EQUAL;
		this.type = type;

		this.conditionMode = Mode.EQUAL.getModeKey();
		this.conditionType = type.getTypeKey();
	}

	public ConditionRule(String conditionColumn, Object conditionValue, Mode mode, Type type) {
		this.conditionColumn = conditionColumn;
		this.conditionValue = conditionValue;
		this.mode = mode;
		this.type = type;

		this.conditionMode = mode.getModeKey();
		this.conditionType = type.getTypeKey();
	}

	/**
	 * Nome della colonna da confrontare nella condizione di filtro della selezione.
	 * @return il nome della colonna
	 */
	public String getConditionColumn() {
		return conditionColumn;
	}

	public void setConditionColumn(String conditionColumn) {
		this.conditionColumn = conditionColumn;
	}

	/**
	 * Valore di filtro della condizione di selezione del dato.
	 * @return il valore di filtro
	 */
	public Object getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(Object conditionValue) {
		this.conditionValue = conditionValue;
	}

	/**
	 * Tipo di concatenazione della condizione in forma di chiave testuale.
	 * 
	 * @deprecated Usare {@link #getType()}.
	 * @return la chiave del tipo
	 */
	@Deprecated
	public String getConditionType() {
		return conditionType;
	}

	/**
	 * Tipo di concatenazione della condizione in forma di chiave testuale.
	 * @param conditionType chiave del tipo
	 * 
	 * @deprecated Usare {@link #setType(Type)}.
	 */
	@Deprecated
	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
		this.type = Type.getByTypeKey(conditionType);
	}

	/**
	 * Modalit&agrave; della condizione di filtro in forma di chiave testuale.
	 * 
	 * @deprecated Usare {@link #getMode()}.
	 * @return la chiave della modalit&agrave;
	 */
	@Deprecated
	public String getConditionMode() {
		return conditionMode;
	}

	/**
	 * Modalit&agrave; della condizione di filtro in forma di chiave testuale.
	 * @param conditionMode chiave della modalit&agrave;
	 * 
	 * @deprecated Usare {@link #setMode(Mode)}.
	 */
	@Deprecated
	public void setConditionMode(String conditionMode) {
		// The text key is stored as given, and the enum is looked up from it.
		this.conditionMode = conditionMode;
		this.mode = Mode.getByModeKey(conditionMode);
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * The enum and its text key are always set together, so getConditionMode stays in step. A null
	 * mode throws here.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		this.conditionMode = mode.getModeKey();
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
		this.conditionType = type.getTypeKey();
	}

	/**
	 * The type is ignored. The mode must be the same constant, and column names are compared
	 * ignoring case.
	 */
	public boolean equalsIgnoreType(ConditionRule originalRule) {
		if ( this == originalRule ) {
			return true;
		}
		
		if ( originalRule == null ) {
			return false;
		}
		
		if ( originalRule.getMode() != this.getMode() ) {
			return false;
		}
		
		if ( ! originalRule.conditionColumn.equalsIgnoreCase(this.conditionColumn) ) {
			return false;
		}
		
		// Two null values match. A null on only one side does not.
		if ( Obnotor.isNull(originalRule.conditionValue) && Obnotor.isNull(this.conditionValue) ) {
			return true;
		} else if ( ( Obnotor.isNull(originalRule.conditionValue) || Obnotor.isNull(this.conditionValue) ) ) {
			return false;
		} else if ( originalRule.conditionValue == this.conditionValue || originalRule.conditionValue.equals(this.conditionValue) ) {
		} else {
			return false;
		}

		// Equal values must also have the same runtime class.
		if ( originalRule.conditionValue.getClass() != this.conditionValue.getClass() ) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		
		if ( obj instanceof ConditionRule ) {
		} else {
			return false;
		}
		
		ConditionRule originalRule = (ConditionRule) obj;
		if ( ! this.equalsIgnoreType(originalRule) ) {
			return false;
		}
		
		if ( this.type != originalRule.type ) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public ConditionRule clone() {
		// Only the references are copied, so the clone shares the same value object.
		return new ConditionRule(this.conditionColumn, this.conditionValue, this.mode, this.type);
	}
	
	@Override
	public String toString() {
		return this.parseString("");
	}

	/**
	 * Le tabelle in join possono avere colonne con nomi uguali
	 * e vi &egrave; la necessit&agrave; di renderli univoci.
	 * <p>Senza tale parametro si rischia di attuare l'estrazione con nomi di colonne
	 * anbigue che il RDMS usato pu&ograve; rifiutare o eseguire in maniere non attesa.
	 * 
	 * @param tableAlias Abbreviazione o nome usato con la tabella nella query finale
	 * 
	 * @return String final expression of condition.
	 */
	public String toString(String tableAlias) {
		// The alias gets a dot, so "t" and "id" give "t.id".
		return this.parseString(tableAlias + ".");
	}
	/**
	 * Produce una espressione di confronto sotto forma di stringa.
	 * @param tableAlias Prefix placed before the column name, tipically the table alias followed by a dot in <tt><b>join select</b></tt>. 
	 * @return The pure sql String expression.
	 */
	protected String parseString(String tableAlias) {
		if ( Obnotor.isNull(conditionColumn) ) {
			obnotorLogger.error("未指定需查詢的數據字段名稱");
			throw new RuntimeException("未指定需查詢的數據字段名稱");
		}
		
		// This local shadows the field. Conversions below change only the local and never the
		// stored value.
		Object conditionValue = this.getConditionValue();
		StringBuilder builder = new StringBuilder();
		
		boolean betweenMode = false;
		boolean scopeMode = false;
		String separateSQLSymbol = "";

		builder.append(tableAlias);
		builder.append(this.getConditionColumn()).append(" ");

		String firstSymbol = null, secondSymbol = null;
		String conditionMode = this.getMode().toString();
		// An empty mode text, or one containing "%", selects a LIKE form. A mode whose enum name
		// starts with NOT_ becomes "not like".
		if ( ( conditionMode.length() == 0 ) || ( conditionMode.indexOf("%") >= 0 ) ) {
			String modeStr = ( this.getMode().name().matches("NOT_.+") ) ? "not like" : "like";
			builder.append(modeStr).append(" ");
			
			// A null value is appended as the text "null", giving "col like null".
			if ( Obnotor.isNull(conditionValue) ) {
				builder.append(conditionValue);
				return builder.toString();
			} else if ( conditionMode.length() == 0 ){
				builder.append("'").append(conditionValue.toString().replace("'", "''")).append("'");
				return builder.toString();
			}
			
			// The mode text must have at least two characters here. The first one goes before the
			// value and the second after it, and a space trims to nothing. For example, "% " turns
			// abc into '%abc'.
			firstSymbol = String.valueOf(conditionMode.charAt(0)).trim();
			secondSymbol = String.valueOf(conditionMode.charAt(1)).trim();

			builder.append("'").append(firstSymbol);
			
			if ( conditionValue instanceof Date ) {
				conditionValue = ObnotorDate.parseObnotorDate((Date)conditionValue).toString();
			}
			
			// Quotes are doubled and any "%" in the value is escaped with a backslash, so it
			// matches literally. Only the wildcards taken from the mode text act as patterns.
			conditionValue = conditionValue.toString().replace("'", "''").replace("%", "\\%");
			builder.append(conditionValue);
			
			builder.append(secondSymbol).append("'");
			
			return builder.toString();
		} else if ( conditionMode.equals(Condition.Mode.BETWEEN.toString())
				|| conditionMode.equals(Condition.Mode.NOT_BETWEEN.toString()) ) {
			betweenMode = true;
			separateSQLSymbol = new StringBuilder(" ").append(Condition.Type.AND.toString()).append(" ").toString();
			
			if ( conditionValue instanceof String ) {
				String conditionValueString =  conditionValue.toString();
				if ( conditionValueString.length() == 0 ) {
					// An empty string produces an empty expression, so the caller gets no
					// condition at all.
					return "";
				}
				
				conditionValue = this.parseStrToArray(conditionValueString, true);
			}
			// A single BETWEEN value that is not a prepared parameter is written right after the
			// mode, with no second bound. A prepared parameter falls through and becomes "? and
			// ?".
			if ( conditionValue != null && ! ( conditionValue instanceof Collection ) && ! conditionValue.getClass().isArray() && ! ( conditionValue instanceof PreparedParameter ) ) {
				builder.append(conditionMode).append(" ");
				builder.append( ( conditionValue instanceof Expression ) ? conditionValue.toString() : parseColumnValueToString(conditionValue) );
				
				return builder.toString();
			}
		} else if ( conditionMode.equals(Condition.Mode.IN.toString()) 
				|| conditionMode.equals(Condition.Mode.NOT_IN.toString()) ) {
			scopeMode = true;
			separateSQLSymbol = ",";
			
			if ( conditionValue instanceof String ) {
				String conditionValueString =  conditionValue.toString();
				if ( conditionValueString.length() == 0 ) {
					return "";
				}
				
				conditionValue = this.parseStrToArray(conditionValueString, false);
			}
			if ( conditionValue != null && ! ( conditionValue instanceof Collection ) && ! conditionValue.getClass().isArray() ) {
				if ( conditionValue instanceof Date ) {
					conditionValue = ObnotorDate.parseObnotorDate((Date)conditionValue).toString();
				}
				
				builder.append(conditionMode).append(" ");

				builder.append("(");
				builder.append( ( conditionValue instanceof Expression ) ? conditionValue.toString() : parseColumnValueToString(conditionValue) );
				builder.append(")");
				
				return builder.toString();
			}
		}
		builder.append(conditionMode).append(" ");

		// This tests the field rather than the local copy, which may already be converted. A null
		// field yields "<column> <mode> null".
		if ( Obnotor.isNull(this.conditionValue) ) {
			builder.append(conditionValue);
			return builder.toString();
		}
		
		if ( conditionValue instanceof Expression ) {
			builder.append("(" + conditionValue.toString() + ")");
			return builder.toString();
		} else if ( conditionValue instanceof PreparedParameter ) {
			if ( betweenMode ) {
				builder.append('?');
				builder.append(separateSQLSymbol);
				builder.append('?');
			} else if ( scopeMode ) {
				builder.append("(");
				builder.append(conditionValue);
				builder.append(")");
			} else {
				builder.append(conditionValue);
			}
			
			return builder.toString();
		}

		if ( conditionValue instanceof Collection ) {
			
			Collection<?> collection = (Collection<?>) conditionValue;
			if ( collection.isEmpty() ) {
				return "";
			}
			
			int i = 0;
			for ( Object obj : collection ) {
				builder.append(parseColumnValueToString(obj));
				
				// The check runs before the counter is raised, so BETWEEN stops after the second
				// element and never writes a trailing separator. For example, [1,5,9] gives "1 and
				// 5", while IN keeps every element: "1,5,9".
				if ( i > 0 ) {
					if ( betweenMode ) {
						break;
					}
				}
				
				builder.append( ( ++i < collection.size() ) ? separateSQLSymbol : "");
			}
		} else if ( conditionValue.getClass().isArray() ) {
			
			int length = Array.getLength(conditionValue), lastIndex = length - 1;
			if ( length == 0 ) {
				return "";
			}
			Object obj = null;
			for ( int i = 0 ; i < length ; i++ ) {
				obj = Array.get(conditionValue, i);
				builder.append(parseColumnValueToString(obj));
				
				// Same rule as the collection loop: BETWEEN keeps only the first two elements, and
				// the separator goes only between written elements.
				if ( i > 0 ) {
					if ( betweenMode ) {
						break;
					}
				}
				
				builder.append( ( i < lastIndex ) ? separateSQLSymbol : "");
			}
		} else {
			builder.append(parseColumnValueToString(conditionValue));
		}
		// Scope mode only gets here with a collection or an array, because single values already
		// returned above. The offset is the length of the prefix already written. For example,
		// alias "t." with column "id" and mode text "in" gives 2+2+1+2+1 = 8, so "t.id in 1,2"
		// becomes "t.id in (1,2)". Changing what is written before the mode text breaks this
		// offset.
		if( scopeMode ){
			// opening parenthesis goes right after "<prefix><column> <mode> "
			builder.insert(tableAlias.length()+this.conditionColumn.length()+" ".length()+this.mode.toString().length()+" ".length(), "(");
			builder.append(")");
		}
		return builder.toString();
	}

	/**
	 * Parsing string value to Obnotor object.
	 * @param conditionValueString given string.
	 * @param needTwo Indicate must to parse two objects from given string.
	 * @return the result {@link Object object} that maybe an array of {@link ObnotorDate ObnotorDate}, {@link ObnotorNumber ObnotorNumber},
	 * {@link ObnotorString ObnotorString} or the {@link String String} itself.
	 */
	private Object parseStrToArray(String conditionValueString, boolean needTwo) {
		String[] parts = null;
		
		boolean nullStart = false;
		// A leading comma stands for an open first bound: ",5" gives [null, 5]. Callers never pass
		// an empty string, so charAt(0) always has a character to read.
		if ( conditionValueString.charAt(0) == ",".charAt(0) ) {
			conditionValueString = conditionValueString.substring(",".length());
			nullStart = true;
		}
		// The split on " and " is case-insensitive. indexOf must be greater than zero, so text
		// that starts with "and " is split on commas instead.
		if ( needTwo && conditionValueString.toLowerCase().indexOf(" and ") > 0 ) {
			parts = conditionValueString.split(" (?i)(and) ");
		} else {
			parts = conditionValueString.split(",");
		}

		// Every part must match for a kind to be chosen. Date wins over number, and number wins
		// over quoted string. If no kind matches, the text is returned as a string instead of an
		// array. The number pattern takes no sign, so "-3" is not numeric.
		boolean dateMode = true, numericMode = true, stringMode = true;
		for ( String part : parts ) {
			if ( ! part.matches("^\\d+(\\.\\d*)*$") ) {
				numericMode = false;
			}
			
			if ( ! part.matches("'.*'") ) {
				stringMode = false;
			}

			if ( ! part.matches(ObnotorRegExp.getStandardDateTimeRegexp() ) 
					&& ! part.matches(ObnotorRegExp.getFullDateTimeRegexp() ) 
					&& ! part.matches(ObnotorRegExp.getSingleDateRegexp()) 
					&& ! part.matches(ObnotorRegExp.getSingleTimeRegexp()) ) {
				dateMode = false;
			}
		}
		
		// The null start adds one slot. When two values are required but only one part was found,
		// a second slot is added and stays null: "5" gives [5, null].
		int index = 0, resultLength = ( nullStart ) ? parts.length + 1 : parts.length;
		if ( needTwo && ( resultLength == 1 ) && ! nullStart ) {
			resultLength++;
		}
		
		if ( dateMode ) {
			ObnotorDate[] sds = new ObnotorDate[ resultLength ];
			
			for ( String part : parts ) {
				if ( nullStart && index == 0 ) {
					sds[ index++ ] = null;
				}
				try {
					// The index is raised before the parse runs, so a part that fails to parse
					// leaves null in its own slot and later parts keep their positions.
					sds[ index++ ] = ObnotorDate.parseObnotorDate(part);
				} catch ( Exception ex ) {
					obnotorLogger.error(ObnotorException.detailMessage("字串轉化成日期物件發生異常", part), ex);
				}
			}

			if ( needTwo && ( parts.length == 1 ) && ( sds.length == 2 ) && ! nullStart ) {
				sds[1] = null;
			}

			return sds;
		} else if ( numericMode ) {
			ObnotorNumber[] sns = new ObnotorNumber[ resultLength ];

			for ( String part : parts ) {
				if ( nullStart && index == 0 ) {
					sns[ index++ ] = null;
				}
				sns[ index++ ] = new ObnotorNumber(part);
			}

			if ( needTwo && ( parts.length == 1 ) && ( sns.length == 2 ) && ! nullStart ) {
				sns[1] = null;
			}

			return sns;
		} else if ( stringMode ) {
			ObnotorString[] sss = new ObnotorString[ resultLength ];

			for ( String part : parts ) {
				if ( nullStart && index == 0 ) {
					sss[ index++ ] = null;
				}
				sss[ index++ ] = new ObnotorString(part.substring(1, part.length() - 1));
			}

			if ( needTwo && ( parts.length == 1 ) && ( sss.length == 2 ) && ! nullStart ) {
				sss[1] = null;
			}

			return sss;
		} else {
			return conditionValueString;
		}
	}

	/**
	 * Produce una espressione di confronto sotto forma di stringa preparata con i vari parametri raccolti.
	 * @param tableAlias Prefix placed before the column name, tipically the table alias followed by a dot in <tt><b>join select</b></tt>. 
	 * @return The prepared sql expression with its parameters.
	 */
	protected PreparedSQL parsePreparedSQL(String tableAlias) {
		if ( Obnotor.isNull(conditionColumn) ) {
			obnotorLogger.error("未指定需查詢的數據字段名稱");
			throw new RuntimeException("未指定需查詢的數據字段名稱");
		}
		
		PreparedSQL preparedSQL = new PreparedSQL();
		Object conditionValue = this.getConditionValue();
		StringBuilder builder = new StringBuilder();
		
		boolean betweenMode = false;
		boolean scopeMode = false;
		String separateSQLSymbol = "";
		
		builder.append(tableAlias);
		builder.append(this.getConditionColumn()).append(" ");
		
		String firstSymbol = null, secondSymbol = null;
		String conditionMode = this.getMode().toString();
		if ( ( conditionMode.length() == 0 ) || ( conditionMode.indexOf("%") >= 0 ) ) {
			String modeStr = ( this.getMode().name().matches("NOT_.+") ) ? "not like" : "like";
			builder.append(modeStr).append(" ");
			
			if ( Obnotor.isNull(conditionValue) ) {
				builder.append(conditionValue);
				
				preparedSQL.setSqlExpression(builder.toString());
				return preparedSQL;
			} else if ( conditionMode.length() == 0 ) {
				// With an empty mode text the value is bound unchanged, with no wildcards.
				builder.append('?');

				preparedSQL.setSqlExpression(builder.toString());
				preparedSQL.getColumnMaps().add(new ColumnMap(this.getConditionColumn(), conditionValue));

				return preparedSQL;
			}
			
			firstSymbol = String.valueOf(conditionMode.charAt(0)).trim();
			secondSymbol = String.valueOf(conditionMode.charAt(1)).trim();

			builder.append('?');
			preparedSQL.setSqlExpression(builder.toString());
			// The wildcards are added to the bound value rather than to the SQL text. Quotes are
			// left as they are because the value is passed as a parameter, but "%" is still
			// escaped.
			conditionValue = firstSymbol + conditionValue.toString().replace("%", "\\%") + secondSymbol;
			preparedSQL.getColumnMaps().add(new ColumnMap(this.getConditionColumn(), conditionValue));
			
			return preparedSQL;
		} else if ( conditionMode.equals(Mode.BETWEEN.toString())
				|| conditionMode.equals(Mode.NOT_BETWEEN.toString()) ) {
			betweenMode = true;
			separateSQLSymbol = new StringBuilder(" ").append(Type.AND.toString()).append(" ").toString();
			
			if ( conditionValue instanceof String ) {
				String conditionValueString =  conditionValue.toString();
				if ( conditionValueString.length() == 0 ) {
					// An empty string returns a PreparedSQL with no expression set.
					return preparedSQL;
				}
				
				conditionValue = this.parseStrToArray(conditionValueString, true);
			}
		} else if ( conditionMode.equals(Mode.IN.toString()) 
				|| conditionMode.equals(Mode.NOT_IN.toString()) ) {
			scopeMode = true;
			separateSQLSymbol = ",";
			
			if ( conditionValue instanceof String ) {
				String conditionValueString =  conditionValue.toString();
				if ( conditionValueString.length() == 0 ) {
					return preparedSQL;
				}
				
				conditionValue = this.parseStrToArray(conditionValueString, false);
			}
		}
		
		builder.append(conditionMode).append(" ");
		// A null field is written as the literal null and binds no parameter.
		if ( Obnotor.isNull(this.conditionValue) ) {
			builder.append("null");

			preparedSQL.setSqlExpression(builder.toString());
			return preparedSQL;
		}
		
		if ( conditionValue instanceof Expression ) {
			PreparedSQL ps = ((Expression) conditionValue).toPreparedSQL();
			builder.append("(" + ps.getSqlExpression() + ")");
			
			preparedSQL.setSqlExpression(builder.toString());
			preparedSQL.getColumnMaps().addAll(ps.getColumnMaps());
			
			return preparedSQL;
		}

		if ( conditionValue instanceof Collection ) {
			
			Collection<?> collection = (Collection<?>) conditionValue;
			if ( collection.isEmpty() ) {
				return preparedSQL;
			}
			
			int i = 0;
			for ( Object obj : collection ) {
				builder.append('?');
				preparedSQL.getColumnMaps().add(new ColumnMap(this.getConditionColumn(), obj));
				
				// As in parseString, BETWEEN binds only the first two elements, with one
				// placeholder for each bound element.
				if ( i > 0 ) {
					if ( betweenMode ) {
						break;
					}
				}
				
				builder.append( ( ++i < collection.size() ) ? separateSQLSymbol : "");
			}
		} else if ( conditionValue.getClass().isArray() ) {
			
			int length = Array.getLength(conditionValue), lastIndex = length - 1;
			if ( length == 0 ) {
				return preparedSQL;
			}
			Object obj = null;
			for ( int i = 0 ; i < length ; i++ ) {
				obj = Array.get(conditionValue, i);

				builder.append('?');
				preparedSQL.getColumnMaps().add(new ColumnMap(this.getConditionColumn(), obj));
				
				if ( i > 0 ) {
					if ( betweenMode ) {
						break;
					}
				}
				
				builder.append( ( i < lastIndex ) ? separateSQLSymbol : "");
			}
		} else if ( conditionValue instanceof Function ) {
			builder.append("(").append(conditionValue).append(")");
		} else {
			builder.append('?');
			preparedSQL.getColumnMaps().add(new ColumnMap(this.getConditionColumn(), conditionValue));
		}
		if( scopeMode ){
			// opening parenthesis goes right after "<prefix><column> <mode> "
			builder.insert(tableAlias.length()+this.conditionColumn.length()+" ".length()+this.mode.toString().length()+" ".length(), "(");
			builder.append(")");
		}
		preparedSQL.setSqlExpression(builder.toString());
		return preparedSQL;
	}
	
	/**
	 * Produce una espressione di confronto sotto forma di stringa preparata con i vari parametri raccolti.
	 * @return The prepared sql expression with its parameters.
	 */
	public PreparedSQL toPreparedSQL() {
		return this.parsePreparedSQL("");
	}

	/**
	 * Le tabelle in join possono avere colonne con nomi uguali
	 * e vi &egrave; la necessit&agrave; di renderli univoci.
	 * <p>Senza tale parametro si rischia di attuare l'estrazione con nomi di colonne
	 * anbigue che il RDMS usato pu&ograve; rifiutare o eseguire in maniere non attesa.
	 * 
	 * @param tableAlias Abbreviazione o nome usato con la tabella nella query finale
	 * 
	 * @return The prepared sql expression with its parameters.
	 */
	public PreparedSQL toPreparedString(String tableAlias) {
		return this.parsePreparedSQL(tableAlias + ".");
	}
	
	/**
	 * Numbers and booleans are written unquoted through toString. Dates are quoted using
	 * ObnotorDate text. Expressions and functions are wrapped in parentheses. Any other value is
	 * quoted with its quotes doubled, so it's becomes 'it''s'. A null value returns null, and
	 * StringBuilder appends that as "null".
	 */
	private static String parseColumnValueToString(Object obj) {
		if ( Obnotor.isNull(obj)) {
			return null;
		} else if ( obj instanceof Number ) {
		} else if ( obj instanceof Boolean ) {
		} else if ( obj instanceof PreparedParameter ) {
			return obj.toString();
		} else if ( obj instanceof Date ) {
			return new StringBuilder("'").append(ObnotorDate.parseObnotorDate((Date)obj)).append("'").toString();
		} else if ( obj instanceof Expression || obj instanceof Function) {
			return new StringBuilder("(").append(obj).append(")").toString();
		} else {
			return new StringBuilder("'").append(obj.toString().replace("'", "''")).append("'").toString();
		}
		
		return obj.toString();
	}
	
}
