package androidx.databinding;

/**
 * The app's root mapper, which DataBindingUtil asks for every layout. The data-binding compiler
 * writes it to name the app module's mapper, com.valletro.aphrodite.DataBinderMapperImpl, whose
 * dependencies bring in the chat and pay mappers. That mapper does not build yet (it constructs the
 * chat room screens' bindings), so until it does, the pay module's mapper is named here directly.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valletro.aphrodite.pay.DataBinderMapperImpl());
    }
}
