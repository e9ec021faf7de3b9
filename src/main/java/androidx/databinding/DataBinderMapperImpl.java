// What the data-binding compiler generates in the app: the mapper that DataBindingUtil creates,
// holding the app's own mapper (which adds the library mappers it depends on).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new im.xingzhe.DataBinderMapperImpl());
  }
}
