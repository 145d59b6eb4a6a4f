/*
 * Carries one SQL string and an optional array of positional arguments until a program is ready to
 * receive them. bindTo passes the stored array to the static bindArguments, which walks it and
 * hands each value to bindArgument. bindArgument picks one of SqlProgram's bind methods by the
 * value's runtime type.
 */
package db.sqlite;

public final class SimpleQuery implements SqlQuery {
    private final String query;
    /**
     * Kept exactly as passed; null means the query has no arguments.
     */
    private final Object[] bindArgs;

    public SimpleQuery(String query, Object[] bindArgs) {
        this.query = query;
        this.bindArgs = bindArgs;
    }

    public SimpleQuery(String query) {
        // A null argument array makes bindArguments bind nothing.
        this(query, null);
    }

    /**
     * Maps Java values onto five SQLite bind kinds. Float widens to double, and Long, Integer,
     * Short and Byte widen to long. Boolean becomes long 1 or 0, so true at index 2 binds 1 at 2.
     * Any other type throws IllegalArgumentException naming the value and its index.
     */
    private static void bindArgument(SqlProgram program, int index, Object arg){
        if (arg == null){
            program.bindNull(index);
        } else if (arg instanceof byte[]){
            program.bindBlob(index, (byte[])arg);
        } else if (arg instanceof Float){
            program.bindDouble(index, (Float)arg);
        } else if (arg instanceof Double){
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long){
            program.bindLong(index, (Long)arg);
        } else if (arg instanceof Integer){
            program.bindLong(index, (Integer)arg);
        } else if (arg instanceof Short){
            program.bindLong(index, (Short)arg);
        } else if (arg instanceof Byte){
            program.bindLong(index, (Byte)arg);
        } else if (arg instanceof String){
            program.bindString(index, (String)arg);
        } else if (arg instanceof Boolean){
            final boolean b = (Boolean) arg;
            program.bindLong(index, b ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg
                    + " at index " + index + " Supported types: null, byte[], float, double," +
                    " long, int, short, byte, string");
        }
    }

    public static void bindArguments(SqlProgram program, Object[] bindArgs){
        if (bindArgs!=null) {
            int index = 0;
            for (Object arg : bindArgs){
                // The pre-increment makes indexes 1-based, as SQLite parameters are numbered, so
                // the first element binds at index 1 and the third at 3.
                bindArgument(program, ++index, arg);
            }
        }
    }

    @Override
    public void bindTo(SqlProgram program) {
        bindArguments(program, bindArgs);
    }

    @Override
    public String getSql() {
        return query;
    }
}
