package androidx.databinding;

/**
 * The app's root mapper, which DataBindingUtil asks for every layout. The data-binding compiler
 * writes it to name the app module's mapper, com.valletro.aphrodite.DataBinderMapperImpl, whose
 * dependencies bring in the mappers of the other modules (chat, pay, account, …).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Every layout lookup goes to the app module's mapper, which brings in the other modules'
     * mappers.
     */
    DataBinderMapperImpl() {
        addMapper(new com.valletro.aphrodite.DataBinderMapperImpl());
    }
}
