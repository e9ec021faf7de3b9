/*
 * Describes a tree of protobuf-lite messages for a model-data response. ModelDataResponse holds an
 * error code, an error message and a list of AlgorithmData. Each AlgorithmData holds a name, an
 * AreaLevel number, a list of ModelData and a list of Zone; each Zone holds a list of Point, and
 * each ModelData may hold one FileModel. Every message keeps its fields private and changes them
 * only through private setters, and callers reach those setters through the nested builder, whose
 * public methods first call copyOnWrite and then forward to the builder's instance. Parsing,
 * builder creation and the lazily made parser all start from a per-class default instance
 * registered in a static block, and dynamicMethod answers the library's requests for these
 * objects.
 */
package com.google.protobuf.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Container class only: every useful member is a nested static type, and the private constructor
 * below keeps the outer class from ever being instantiated.
 */
public final class ModelDataResponseBean {
  private ModelDataResponseBean() {
  }

  /**
   * The body is empty, so calling this with any registry leaves that registry unchanged; none of
   * the messages here extend the library's extendable message base, so a registry cannot add
   * fields to them anyway.
   */
  public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
  }

  /**
   * Wire numbers 0 to 5 map to the six named constants. UNRECOGNIZED carries -1 and stands for any
   * number outside that range, for example a value that getAreaLevel finds stored in
   * AlgorithmData; it has no number that may be written back.
   */
  public enum AreaLevel implements Internal.EnumLite {
    TILE(0),
    LINK(1),
    CITY(2),
    GLOBAL(3),
    CUSTOM(4),
    POINT(5),
    UNRECOGNIZED(-1),
    ;

    /**
     * These int constants repeat the numbers passed to each constant's constructor, so they can
     * serve as case labels in a switch over the raw int returned by
     * AlgorithmData.getAreaLevelValue.
     */
    public static final int TILE_VALUE = 0;
    public static final int LINK_VALUE = 1;
    public static final int CITY_VALUE = 2;
    public static final int GLOBAL_VALUE = 3;
    public static final int CUSTOM_VALUE = 4;
    public static final int POINT_VALUE = 5;

    /**
     * Returns the number fixed at construction. UNRECOGNIZED is rejected with
     * IllegalArgumentException because its -1 is only a marker; this is the same check that makes
     * AlgorithmData.setAreaLevel(UNRECOGNIZED) fail.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

/**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static AreaLevel valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Finds the constant through a switch over 0 to 5. Any other number, including -1, yields null
     * rather than UNRECOGNIZED, so callers must check for null; for example forNumber(5) gives
     * POINT while forNumber(6) gives null.
     */
    public static AreaLevel forNumber(int value) {
      switch (value) {
        case 0: return TILE;
        case 1: return LINK;
        case 2: return CITY;
        case 3: return GLOBAL;
        case 4: return CUSTOM;
        case 5: return POINT;
        default: return null;
      }
    }

    /**
     * Gives the library the number-to-constant lookup; it shares forNumber's null result for
     * unknown numbers.
     */
    public static Internal.EnumLiteMap<AreaLevel> internalGetValueMap() {
      return valueMap;
    }
    /**
     * One shared anonymous map whose findValueByNumber delegates straight to forNumber, so the map
     * and forNumber can never disagree about which numbers are known.
     */
    private static final Internal.EnumLiteMap<
        AreaLevel> valueMap = new Internal.EnumLiteMap<AreaLevel>() {
            @Override
            public AreaLevel findValueByNumber(int number) {
              return AreaLevel.forNumber(number);
            }
          };

    /**
     * Returns the single shared verifier the library can ask whether a raw number belongs to a
     * known constant.
     */
    public static Internal.EnumVerifier internalGetVerifier() {
      return AreaLevelVerifier.INSTANCE;
    }

    /**
     * A number counts as in range exactly when forNumber finds a constant: isInRange(3) is true,
     * while isInRange(-1) is false because -1 is not among the switch cases even though
     * UNRECOGNIZED carries it.
     */
    private static final class AreaLevelVerifier implements Internal.EnumVerifier {
      static final Internal.EnumVerifier INSTANCE = new AreaLevelVerifier();
      @Override
      public boolean isInRange(int number) {
        return AreaLevel.forNumber(number) != null;
      }
    };

    /**
     * Wire number of this constant, set once by the private constructor and read only through
     * getNumber.
     */
    private final int value;

    private AreaLevel(int value) {
      this.value = value;
    }
  }

  /**
   * Read-only view shared by FileModel and FileModelBuilder, so code that only reads these four
   * strings can accept either a built message or a builder in progress.
   */
  public interface FileModelOrBuilder extends
      MessageLiteOrBuilder {

    String getUrl();
    ByteString
        getUrlBytes();

    String getCrc();
    ByteString
        getCrcBytes();

    String getVersion();
    ByteString
        getVersionBytes();

    String getSk();
    ByteString
        getSkBytes();
  }
  /**
   * Message with four string fields numbered 1 to 4. The constructor sets all four to empty
   * strings and every setter rejects null, so the getters never return null; from outside this
   * class the fields change only through FileModelBuilder.
   */
  public  static final class FileModel extends
      GeneratedMessageLite<
          FileModel, FileModel.FileModelBuilder> implements
      FileModelOrBuilder {
    private FileModel() {
      url_ = "";
      crc_ = "";
      version_ = "";
      sk_ = "";
    }
    /**
     * Wire field number of url_; the other FIELD_NUMBER constants in this class give 2, 3 and 4
     * for crc_, version_ and sk_.
     */
    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    @Override
    public String getUrl() {
      return url_;
    }
    @Override
    public ByteString
        getUrlBytes() {
      // Encodes url_ into a new ByteString each time it is called, so repeated calls allocate
      // again; for "ab" the result holds those two UTF-8 bytes.
      return ByteString.copyFromUtf8(url_);
    }
    private void setUrl(
        String value) {
      // Calling getClass on the argument is a null check: null throws NullPointerException here,
      // before url_ is assigned, so the field keeps its old value.
      value.getClass();

      url_ = value;
    }
    private void clearUrl() {

      // Resets to the default instance's value, which that instance's constructor set to "", so a
      // cleared field reads as empty rather than null.
      url_ = getDefaultInstance().getUrl();
    }
    private void setUrlBytes(
        ByteString value) {
      // The null check runs first; then checkByteStringIsUtf8 throws IllegalArgumentException for
      // bytes that are not valid UTF-8, so url_ only ever receives a decoded string and a bad
      // input leaves the old value in place.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      url_ = value.toStringUtf8();

    }

    public static final int CRC_FIELD_NUMBER = 2;
    /**
     * Holds the crc string, field 2; it follows the same empty-default and non-null rules as url_.
     */
    private String crc_;
    @Override
    public String getCrc() {
      return crc_;
    }
    @Override
    public ByteString
        getCrcBytes() {
      return ByteString.copyFromUtf8(crc_);
    }
    private void setCrc(
        String value) {
      value.getClass();

      crc_ = value;
    }
    private void clearCrc() {

      // Same reset rule as clearUrl: the default instance's crc_ is "", so the field reads as
      // empty after clearing.
      crc_ = getDefaultInstance().getCrc();
    }
    private void setCrcBytes(
        ByteString value) {
      // Null is rejected before the UTF-8 check, and either failure leaves crc_ unchanged.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      crc_ = value.toStringUtf8();

    }

    public static final int VERSION_FIELD_NUMBER = 3;
    /**
     * Holds the version string, field 3; note it is a string here, while ModelData keeps a
     * separate version as a long.
     */
    private String version_;
    @Override
    public String getVersion() {
      return version_;
    }
    @Override
    public ByteString
        getVersionBytes() {
      return ByteString.copyFromUtf8(version_);
    }
    private void setVersion(
        String value) {
      value.getClass();

      version_ = value;
    }
    private void clearVersion() {

      version_ = getDefaultInstance().getVersion();
    }
    private void setVersionBytes(
        ByteString value) {
      // Same order of checks as setUrlBytes: null first, then UTF-8 validity, and only then is
      // version_ replaced.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      version_ = value.toStringUtf8();

    }

    public static final int SK_FIELD_NUMBER = 4;
    /**
     * Holds the sk string, field 4, under the same empty-default and non-null rules as the other
     * three fields.
     */
    private String sk_;
    @Override
    public String getSk() {
      return sk_;
    }
    @Override
    public ByteString
        getSkBytes() {
      return ByteString.copyFromUtf8(sk_);
    }
    private void setSk(
        String value) {
      value.getClass();

      sk_ = value;
    }
    private void clearSk() {

      sk_ = getDefaultInstance().getSk();
    }
    private void setSkBytes(
        ByteString value) {
      // A null or non-UTF-8 argument throws before sk_ is assigned, so the field never holds
      // undecoded bytes.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      sk_ = value.toStringUtf8();

    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype, which reads
     * the input into a new FileModel; malformed bytes raise InvalidProtocolBufferException, and
     * fields absent from the input keep their empty defaults.
     */
    public static FileModel parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry only matters for extensions; FileModel declares none, so this gives the same
     * result as the overload without a registry.
     */
    public static FileModel parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileModel parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FileModel parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileModel parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FileModel parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Treats the whole remaining stream as one message and reads to its end; to read several
     * messages from one stream, use parseDelimitedFrom instead.
     */
    public static FileModel parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FileModel parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, leaving the
     * stream at the start of the next one; it returns null when the stream is already at its end.
     */
    public static FileModel parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FileModel parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from the current position of a stream the caller has already wrapped.
     */
    public static FileModel parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FileModel parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts an empty builder seeded from the default instance; the cast is needed because
     * createBuilder is declared on the library base type.
     */
    public static FileModelBuilder newBuilder() {
      return (FileModelBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    /**
     * Starts a builder preloaded with the prototype's fields; later builder calls change the
     * builder's own copy, never the prototype.
     */
    public static FileModelBuilder newBuilder(FileModel prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for FileModel. Getters read the builder's current instance; each mutator
     * first calls copyOnWrite, so a FileModel already returned by build() is not changed by later
     * calls, then forwards to the message's private setter and returns this for chaining.
     */
    public static final class FileModelBuilder extends
        GeneratedMessageLite.Builder<
          FileModel, FileModelBuilder> implements
        FileModelOrBuilder {
      /**
       * Private so builders come only from newBuilder or from the library's NEW_BUILDER request,
       * both of which start from DEFAULT_INSTANCE.
       */
      private FileModelBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getUrl() {
        return instance.getUrl();
      }
      @Override
      public ByteString
          getUrlBytes() {
        return instance.getUrlBytes();
      }
      /**
       * copyOnWrite runs before the message setter's null check, so a null argument may still
       * cause the copy but leaves url unchanged and throws NullPointerException.
       */
      public FileModelBuilder setUrl(
          String value) {
        copyOnWrite();
        instance.setUrl(value);
        return this;
      }
      public FileModelBuilder clearUrl() {
        copyOnWrite();
        instance.clearUrl();
        return this;
      }
      /**
       * Invalid UTF-8 makes the message setter throw IllegalArgumentException, and the builder's
       * url keeps its previous value.
       */
      public FileModelBuilder setUrlBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUrlBytes(value);
        return this;
      }

      @Override
      public String getCrc() {
        return instance.getCrc();
      }
      @Override
      public ByteString
          getCrcBytes() {
        return instance.getCrcBytes();
      }
      public FileModelBuilder setCrc(
          String value) {
        copyOnWrite();
        instance.setCrc(value);
        return this;
      }
      public FileModelBuilder clearCrc() {
        copyOnWrite();
        instance.clearCrc();
        return this;
      }
      public FileModelBuilder setCrcBytes(
          ByteString value) {
        copyOnWrite();
        instance.setCrcBytes(value);
        return this;
      }

      @Override
      public String getVersion() {
        return instance.getVersion();
      }
      @Override
      public ByteString
          getVersionBytes() {
        return instance.getVersionBytes();
      }
      /**
       * The builder's version setter takes a String; it is unrelated to
       * ModelDataBuilder.setVersion, which takes a long.
       */
      public FileModelBuilder setVersion(
          String value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      public FileModelBuilder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }
      public FileModelBuilder setVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setVersionBytes(value);
        return this;
      }

      @Override
      public String getSk() {
        return instance.getSk();
      }
      @Override
      public ByteString
          getSkBytes() {
        return instance.getSkBytes();
      }
      public FileModelBuilder setSk(
          String value) {
        copyOnWrite();
        instance.setSk(value);
        return this;
      }
      public FileModelBuilder clearSk() {
        copyOnWrite();
        instance.clearSk();
        return this;
      }
      public FileModelBuilder setSkBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSkBytes(value);
        return this;
      }
    }
    /**
     * The library calls this with a MethodToInvoke to get new instances, builders, the default
     * instance, the parser and initialization state; arg0 and arg1 are not read by any branch, and
     * any request not listed ends in UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        // Returns a fresh mutable FileModel with empty strings, which the library fills while
        // parsing or copying.
        case NEW_MUTABLE_INSTANCE: {
          return new FileModel();
        }
        case NEW_BUILDER: {
          return new FileModelBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "",
              "",
              "",
              "",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked lazy creation: the unsynchronized read of the volatile PARSER avoids
        // locking once a parser exists, and the second read inside the lock keeps two threads from
        // both installing one, so all callers end up with the same parser.
        case GET_PARSER: {
          Parser<FileModel> parser = PARSER;
          if (parser == null) {
            synchronized (FileModel.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        FileModel>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Always answers 1, meaning initialized; FileModel is therefore never rejected as incomplete
      // by build() or by parsing.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      // The answer above is fixed, so there is nothing to store; the request is accepted and
      // ignored.
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default used as the parse prototype, as the seed for every builder and as the value
     * ModelData.getFileModel returns when its field is absent.
     */
    private static final FileModel DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FileModel();
      // Registering lets the library look up the default instance by class, for example when it
      // must create a FileModel nested inside ModelData.
      GeneratedMessageLite.registerDefaultInstance(
        FileModel.class, DEFAULT_INSTANCE);
    }

    public static FileModel getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created on first use in the GET_PARSER branch; volatile so that the unlocked first read sees
     * either null or a fully constructed parser.
     */
    private static volatile Parser<FileModel> PARSER;

    /**
     * Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so this returns the
     * same lazily created parser.
     */
    public static Parser<FileModel> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by Point and PointBuilder for the two int coordinates.
   */
  public interface PointOrBuilder extends
      MessageLiteOrBuilder {

    int getLongitude();

    int getLatitude();
  }
  /**
   * Message with two int fields numbered 1 and 2. The constructor leaves both at Java's default 0,
   * which is also their cleared value, so a new Point and a cleared Point read the same.
   */
  public  static final class Point extends
      GeneratedMessageLite<
          Point, Point.PointBuilder> implements
      PointOrBuilder {
    private Point() {
    }
    public static final int LONGITUDE_FIELD_NUMBER = 1;
    private int longitude_;
    @Override
    public int getLongitude() {
      return longitude_;
    }
    /**
     * Stores the value as given with no range check; negative numbers and Integer.MAX_VALUE are
     * kept unchanged, and primitives need no null check.
     */
    private void setLongitude(int value) {

      longitude_ = value;
    }
    private void clearLongitude() {

      // Zero is both the Java default and the protobuf default for an int field, so clearing makes
      // the field match a fresh Point.
      longitude_ = 0;
    }

    public static final int LATITUDE_FIELD_NUMBER = 2;
    private int latitude_;
    @Override
    public int getLatitude() {
      return latitude_;
    }
    /**
     * Like setLongitude, accepts any int without checks.
     */
    private void setLatitude(int value) {

      latitude_ = value;
    }
    private void clearLatitude() {

      latitude_ = 0;
    }

    /**
     * Each parse overload delegates to the library with DEFAULT_INSTANCE as the prototype;
     * coordinates missing from the input read as 0.
     */
    public static Point parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Point parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Point parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Point parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Point parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Point parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Point parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Point parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads one length-prefixed Point and returns null at end of stream, so a loop can read
     * consecutive points until null.
     */
    public static Point parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Point parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Point parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Point parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The cast narrows the library's generic builder type to PointBuilder.
     */
    public static PointBuilder newBuilder() {
      return (PointBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static PointBuilder newBuilder(Point prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for Point; each setter and clearer calls copyOnWrite before changing the
     * instance, so Points already built from this builder keep their coordinates.
     */
    public static final class PointBuilder extends
        GeneratedMessageLite.Builder<
          Point, PointBuilder> implements
        PointOrBuilder {
      private PointBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getLongitude() {
        return instance.getLongitude();
      }
      /**
       * Returns this so calls chain, for example
       * newBuilder().setLongitude(1).setLatitude(2).build() gives a Point reading 1 and 2.
       */
      public PointBuilder setLongitude(int value) {
        copyOnWrite();
        instance.setLongitude(value);
        return this;
      }
      public PointBuilder clearLongitude() {
        copyOnWrite();
        instance.clearLongitude();
        return this;
      }

      @Override
      public int getLatitude() {
        return instance.getLatitude();
      }
      public PointBuilder setLatitude(int value) {
        copyOnWrite();
        instance.setLatitude(value);
        return this;
      }
      public PointBuilder clearLatitude() {
        copyOnWrite();
        instance.clearLatitude();
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Point();
        }
        case NEW_BUILDER: {
          return new PointBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names are listed in field-number order: longitude_ for 1 and latitude_ for 2.
            Object[] objects = new Object[] {
              "longitude_",
              "latitude_",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Same double-checked creation as in FileModel, guarded by the Point class lock.
          Parser<Point> parser = PARSER;
          if (parser == null) {
            synchronized (Point.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        Point>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Point always reports itself initialized, so building or parsing never fails for missing
      // values.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default with both coordinates 0, used as parse prototype and builder seed.
     */
    private static final Point DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Point();
      GeneratedMessageLite.registerDefaultInstance(
        Point.class, DEFAULT_INSTANCE);
    }

    public static Point getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Point> PARSER;

    public static Parser<Point> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of a Zone; list access is by index, count or the whole list.
   */
  public interface ZoneOrBuilder extends
      MessageLiteOrBuilder {

    String getId();
    ByteString
        getIdBytes();

    String getName();
    ByteString
        getNameBytes();

    java.util.List<Point>
        getPointsList();
    Point getPoints(int index);
    int getPointsCount();

    String getCategoryIds();
    ByteString
        getCategoryIdsBytes();
  }
  /**
   * Message with three string fields and a repeated Point list. points_ starts as the shared empty
   * list and is replaced by a private mutable copy only on the first change, so Zones that never
   * change their points share one empty list.
   */
  public  static final class Zone extends
      GeneratedMessageLite<
          Zone, Zone.ZoneBuilder> implements
      ZoneOrBuilder {
    private Zone() {
      // Strings start empty and the list starts as emptyProtobufList(), so no getter returns null.
      id_ = "";
      name_ = "";
      points_ = emptyProtobufList();
      categoryIds_ = "";
    }
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    @Override
    public String getId() {
      return id_;
    }
    @Override
    public ByteString
        getIdBytes() {
      // Encodes id_ into a new ByteString on every call.
      return ByteString.copyFromUtf8(id_);
    }
    private void setId(
        String value) {
      // Null throws NullPointerException before id_ changes.
      value.getClass();

      id_ = value;
    }
    private void clearId() {

      id_ = getDefaultInstance().getId();
    }
    private void setIdBytes(
        ByteString value) {
      // Null and invalid UTF-8 are both rejected before id_ is replaced.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      id_ = value.toStringUtf8();

    }

    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      // Rejects null before assigning, so name_ is never null.
      value.getClass();

      name_ = value;
    }
    private void clearName() {

      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      // Checks null, then UTF-8 validity, then decodes into name_.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();

    }

    public static final int POINTS_FIELD_NUMBER = 3;
    /**
     * Repeated field 3; every mutator below calls ensurePointsIsMutable first, so the shared empty
     * list is never written to.
     */
    private Internal.ProtobufList<Point> points_;
    @Override
    public java.util.List<Point> getPointsList() {
      return points_;
    }
    /**
     * The same list object seen through the read-only interface type; no copy is made.
     */
    public java.util.List<? extends PointOrBuilder>
        getPointsOrBuilderList() {
      return points_;
    }
    @Override
    public int getPointsCount() {
      return points_.size();
    }
    @Override
    public Point getPoints(int index) {
      // The index must lie in 0 to getPointsCount() minus one; otherwise the list's get throws
      // IndexOutOfBoundsException.
      return points_.get(index);
    }
    public PointOrBuilder getPointsOrBuilder(
        int index) {
      return points_.get(index);
    }
    /**
     * When the current list reports itself unmodifiable, as the initial empty list does, it is
     * swapped for a mutable copy with the same elements; once the list is modifiable, further
     * calls leave it as is.
     */
    private void ensurePointsIsMutable() {
      if (!points_.isModifiable()) {
        points_ =
            GeneratedMessageLite.mutableCopy(points_);
       }
    }

    /**
     * Replaces the element at index; null is rejected before the list is copied, and an index
     * outside the list throws from set.
     */
    private void setPoints(
        int index, Point value) {
      value.getClass();
      ensurePointsIsMutable();
      points_.set(index, value);
    }
    /**
     * The builder is built at call time, so later changes to that builder do not reach the stored
     * Point; a null builder throws NullPointerException when build is called.
     */
    private void setPoints(
        int index, Point.PointBuilder builderForValue) {
      ensurePointsIsMutable();
      points_.set(index, builderForValue.build());
    }
    /**
     * Appends value at the end; null throws before the list is touched.
     */
    private void addPoints(Point value) {
      value.getClass();
      ensurePointsIsMutable();
      points_.add(value);
    }
    /**
     * Inserts at index and shifts later elements right; index may equal the count to append. For
     * example [A, B] with addPoints(1, C) becomes [A, C, B].
     */
    private void addPoints(
        int index, Point value) {
      value.getClass();
      ensurePointsIsMutable();
      points_.add(index, value);
    }
    private void addPoints(
        Point.PointBuilder builderForValue) {
      ensurePointsIsMutable();
      points_.add(builderForValue.build());
    }
    private void addPoints(
        int index, Point.PointBuilder builderForValue) {
      ensurePointsIsMutable();
      points_.add(index, builderForValue.build());
    }
    /**
     * Copies the elements of values into points_ in iteration order through
     * AbstractMessageLite.addAll, after making the list mutable.
     */
    private void addAllPoints(
        Iterable<? extends Point> values) {
      ensurePointsIsMutable();
      AbstractMessageLite.addAll(
          values, points_);
    }
    /**
     * Swaps in the shared empty list instead of clearing in place, so a list obtained earlier from
     * getPointsList keeps its elements.
     */
    private void clearPoints() {
      points_ = emptyProtobufList();
    }
    /**
     * Removes the element at index and shifts later ones left: [A, B, C] with removePoints(0)
     * becomes [B, C].
     */
    private void removePoints(int index) {
      ensurePointsIsMutable();
      points_.remove(index);
    }

    /**
     * categoryIds_ is a single string, field 4, not a list, despite the plural in its name.
     */
    public static final int CATEGORYIDS_FIELD_NUMBER = 4;
    private String categoryIds_;
    @Override
    public String getCategoryIds() {
      return categoryIds_;
    }
    @Override
    public ByteString
        getCategoryIdsBytes() {
      return ByteString.copyFromUtf8(categoryIds_);
    }
    private void setCategoryIds(
        String value) {
      value.getClass();

      categoryIds_ = value;
    }
    private void clearCategoryIds() {

      categoryIds_ = getDefaultInstance().getCategoryIds();
    }
    private void setCategoryIdsBytes(
        ByteString value) {
      // Null first, then UTF-8 validity; either failure leaves categoryIds_ unchanged.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      categoryIds_ = value.toStringUtf8();

    }

    /**
     * Parse overloads delegate to the library; nested Point entries are parsed as part of the same
     * call.
     */
    public static Zone parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Zone parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Zone parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Zone parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Zone parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Zone parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Zone parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Zone parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Zone parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Zone parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Zone parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Zone parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ZoneBuilder newBuilder() {
      return (ZoneBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ZoneBuilder newBuilder(Zone prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for Zone; list mutators behave like the message's private ones but run
     * after copyOnWrite, so a Zone already built keeps its own list.
     */
    public static final class ZoneBuilder extends
        GeneratedMessageLite.Builder<
          Zone, ZoneBuilder> implements
        ZoneOrBuilder {
      private ZoneBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getId() {
        return instance.getId();
      }
      @Override
      public ByteString
          getIdBytes() {
        return instance.getIdBytes();
      }
      public ZoneBuilder setId(
          String value) {
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      public ZoneBuilder clearId() {
        copyOnWrite();
        instance.clearId();
        return this;
      }
      public ZoneBuilder setIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setIdBytes(value);
        return this;
      }

      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public ZoneBuilder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public ZoneBuilder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public ZoneBuilder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * The builder wraps the list in an unmodifiable view so callers cannot change it without
       * copyOnWrite; the view wraps the list of the instance at call time, so it may not show
       * changes made after a later copyOnWrite replaces that instance.
       */
      @Override
      public java.util.List<Point> getPointsList() {
        return java.util.Collections.unmodifiableList(
            instance.getPointsList());
      }
      @Override
      public int getPointsCount() {
        return instance.getPointsCount();
      }
      @Override
      public Point getPoints(int index) {
        return instance.getPoints(index);
      }
      public ZoneBuilder setPoints(
          int index, Point value) {
        copyOnWrite();
        instance.setPoints(index, value);
        return this;
      }
      /**
       * Takes a PointBuilder and stores the Point it builds at this moment.
       */
      public ZoneBuilder setPoints(
          int index, Point.PointBuilder builderForValue) {
        copyOnWrite();
        instance.setPoints(index, builderForValue);
        return this;
      }
      public ZoneBuilder addPoints(Point value) {
        copyOnWrite();
        instance.addPoints(value);
        return this;
      }
      public ZoneBuilder addPoints(
          int index, Point value) {
        copyOnWrite();
        instance.addPoints(index, value);
        return this;
      }
      public ZoneBuilder addPoints(
          Point.PointBuilder builderForValue) {
        copyOnWrite();
        instance.addPoints(builderForValue);
        return this;
      }
      public ZoneBuilder addPoints(
          int index, Point.PointBuilder builderForValue) {
        copyOnWrite();
        instance.addPoints(index, builderForValue);
        return this;
      }
      /**
       * Adds every element of values in order; useful to copy the points of another Zone.
       */
      public ZoneBuilder addAllPoints(
          Iterable<? extends Point> values) {
        copyOnWrite();
        instance.addAllPoints(values);
        return this;
      }
      /**
       * Leaves the zone with an empty point list; the other fields are kept.
       */
      public ZoneBuilder clearPoints() {
        copyOnWrite();
        instance.clearPoints();
        return this;
      }
      /**
       * Out-of-range indexes throw from the list's remove after copyOnWrite.
       */
      public ZoneBuilder removePoints(int index) {
        copyOnWrite();
        instance.removePoints(index);
        return this;
      }

      @Override
      public String getCategoryIds() {
        return instance.getCategoryIds();
      }
      @Override
      public ByteString
          getCategoryIdsBytes() {
        return instance.getCategoryIdsBytes();
      }
      public ZoneBuilder setCategoryIds(
          String value) {
        copyOnWrite();
        instance.setCategoryIds(value);
        return this;
      }
      public ZoneBuilder clearCategoryIds() {
        copyOnWrite();
        instance.clearCategoryIds();
        return this;
      }
      public ZoneBuilder setCategoryIdsBytes(
          ByteString value) {
        copyOnWrite();
        instance.setCategoryIdsBytes(value);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Zone();
        }
        case NEW_BUILDER: {
          return new ZoneBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "",
              "name_",
              "points_",
              Point.class,
              "categoryIds_",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Same double-checked parser creation as the other messages, locking on Zone.class.
        case GET_PARSER: {
          Parser<Zone> parser = PARSER;
          if (parser == null) {
            synchronized (Zone.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        Zone>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // Zone always reports itself initialized, whatever its points contain.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default Zone with empty strings and no points.
     */
    private static final Zone DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Zone();
      GeneratedMessageLite.registerDefaultInstance(
        Zone.class, DEFAULT_INSTANCE);
    }

    public static Zone getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Zone> PARSER;

    public static Parser<Zone> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of ModelData; hasFileModel is the only presence check, since scalars and
   * strings have no absent state here.
   */
  public interface ModelDataOrBuilder extends
      MessageLiteOrBuilder {

    long getLinkId();

    long getAdcode();

    long getTileId();

    boolean getNotModified();

    long getVersion();

    java.util.List<String>
        getYawRejectIdListList();
    int getYawRejectIdListCount();
    String getYawRejectIdList(int index);
    ByteString
        getYawRejectIdListBytes(int index);

    boolean hasFileModel();
    FileModel getFileModel();

    String getTextModel();
    ByteString
        getTextModelBytes();

    String getModelName();
    ByteString
        getModelNameBytes();

    ByteString getByteData();
  }
  /**
   * Message with ten fields: linkId, adcode, tileId and version as longs, notModified as a
   * boolean, a repeated string list, an optional FileModel, two strings and raw bytes. fileModel_
   * alone has presence: it stays null until set, and hasFileModel reports that.
   */
  public  static final class ModelData extends
      GeneratedMessageLite<
          ModelData, ModelData.ModelDataBuilder> implements
      ModelDataOrBuilder {
    /**
     * Longs and the boolean keep Java's defaults of 0 and false, and fileModel_ stays null; only
     * the list, the strings and the bytes need explicit empty values.
     */
    private ModelData() {
      yawRejectIdList_ = emptyProtobufList();
      textModel_ = "";
      modelName_ = "";
      byteData_ = ByteString.EMPTY;
    }
    public static final int LINKID_FIELD_NUMBER = 1;
    private long linkId_;
    @Override
    public long getLinkId() {
      return linkId_;
    }
    /**
     * Stores the long unchanged; any value including negatives is accepted.
     */
    private void setLinkId(long value) {

      linkId_ = value;
    }
    private void clearLinkId() {

      // 0L matches the default, so a cleared linkId reads the same as a new ModelData.
      linkId_ = 0L;
    }

    public static final int ADCODE_FIELD_NUMBER = 2;
    private long adcode_;
    @Override
    public long getAdcode() {
      return adcode_;
    }
    /**
     * Like setLinkId, no checks on the value.
     */
    private void setAdcode(long value) {

      adcode_ = value;
    }
    private void clearAdcode() {

      adcode_ = 0L;
    }

    public static final int TILEID_FIELD_NUMBER = 3;
    private long tileId_;
    @Override
    public long getTileId() {
      return tileId_;
    }
    /**
     * No checks; any long is stored.
     */
    private void setTileId(long value) {

      tileId_ = value;
    }
    private void clearTileId() {

      tileId_ = 0L;
    }

    public static final int NOTMODIFIED_FIELD_NUMBER = 4;
    private boolean notModified_;
    @Override
    public boolean getNotModified() {
      return notModified_;
    }
    /**
     * Stores the flag; false is both the default and the cleared value.
     */
    private void setNotModified(boolean value) {

      notModified_ = value;
    }
    private void clearNotModified() {

      notModified_ = false;
    }

    public static final int VERSION_FIELD_NUMBER = 5;
    private long version_;
    @Override
    public long getVersion() {
      return version_;
    }
    /**
     * Stores a long, unlike FileModel's string version.
     */
    private void setVersion(long value) {

      version_ = value;
    }
    private void clearVersion() {

      version_ = 0L;
    }

    public static final int YAWREJECTIDLIST_FIELD_NUMBER = 6;
    /**
     * Repeated string field 6, starting as the shared empty list and copied on first change.
     */
    private Internal.ProtobufList<String> yawRejectIdList_;
    @Override
    public java.util.List<String>
        getYawRejectIdListList() {
      // Returns the internal list itself; ModelDataBuilder returns an unmodifiable view instead.
      return yawRejectIdList_;
    }
    @Override
    public int getYawRejectIdListCount() {
      return yawRejectIdList_.size();
    }
    @Override
    public String getYawRejectIdList(int index) {
      return yawRejectIdList_.get(index);
    }
    @Override
    public ByteString
        getYawRejectIdListBytes(int index) {
      // Fetches the element first, so an out-of-range index throws before any encoding, then
      // encodes it into a new ByteString.
      return ByteString.copyFromUtf8(
          yawRejectIdList_.get(index));
    }
    /**
     * Swaps an unmodifiable list for a mutable copy with the same strings before any write.
     */
    private void ensureYawRejectIdListIsMutable() {
      if (!yawRejectIdList_.isModifiable()) {
        yawRejectIdList_ =
            GeneratedMessageLite.mutableCopy(yawRejectIdList_);
       }
    }
    /**
     * Null is rejected before the copy; an index outside the list throws from set.
     */
    private void setYawRejectIdList(
        int index,
        String value) {
      value.getClass();
      ensureYawRejectIdListIsMutable();
      yawRejectIdList_.set(index, value);
    }
    /**
     * Appends one string; null throws NullPointerException before the list changes.
     */
    private void addYawRejectIdList(
        String value) {
      value.getClass();
      ensureYawRejectIdListIsMutable();
      yawRejectIdList_.add(value);
    }
    /**
     * Takes Iterable<String> exactly, without a wildcard, and copies its elements in order.
     */
    private void addAllYawRejectIdList(
        Iterable<String> values) {
      ensureYawRejectIdListIsMutable();
      AbstractMessageLite.addAll(
          values, yawRejectIdList_);
    }
    /**
     * Replaces the list with the shared empty list instead of clearing the old one in place.
     */
    private void clearYawRejectIdList() {
      yawRejectIdList_ = emptyProtobufList();
    }
    /**
     * The bytes are validated as UTF-8 before ensureYawRejectIdListIsMutable runs, so an invalid
     * value neither adds an element nor forces the copy.
     */
    private void addYawRejectIdListBytes(
        ByteString value) {
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      ensureYawRejectIdListIsMutable();
      yawRejectIdList_.add(value.toStringUtf8());
    }

    public static final int FILEMODEL_FIELD_NUMBER = 7;
    /**
     * Null means absent; a present value is any FileModel, including one with all-empty strings.
     */
    private FileModel fileModel_;
    @Override
    public boolean hasFileModel() {
      return fileModel_ != null;
    }
    @Override
    public FileModel getFileModel() {
      // Never returns null: when absent it returns the shared default FileModel, so callers must
      // use hasFileModel to tell an absent field from one that is present but empty.
      return fileModel_ == null ? FileModel.getDefaultInstance() : fileModel_;
    }
    /**
     * Null throws NullPointerException; setting any FileModel, even the default one, makes
     * hasFileModel true.
     */
    private void setFileModel(FileModel value) {
      value.getClass();
      fileModel_ = value;
    }
    /**
     * Stores the FileModel built at call time; a null builder throws when build is called.
     */
    private void setFileModel(
        FileModel.FileModelBuilder builderForValue) {
      fileModel_ = builderForValue.build();
    }
    /**
     * If a FileModel other than the shared default is present, a new one is built from it with
     * value merged in, so non-empty strings in value overwrite and empty ones keep the present
     * values; for example url "a" merged with crc "b" gives url "a" and crc "b". Otherwise value
     * is stored as is.
     */
    private void mergeFileModel(FileModel value) {
      value.getClass();
      // Comparing with the default instance by identity skips the builder work when the present
      // value is the empty default, since merging into it would only reproduce value.
      if (fileModel_ != null &&
          fileModel_ != FileModel.getDefaultInstance()) {
        fileModel_ =
            FileModel.newBuilder(fileModel_).mergeFrom(value).buildPartial();
      } else {
        fileModel_ = value;
      }
    }
    /**
     * Setting null restores absence: hasFileModel becomes false and getFileModel returns the
     * default again.
     */
    private void clearFileModel() {  fileModel_ = null;
    }

    public static final int TEXTMODEL_FIELD_NUMBER = 8;
    private String textModel_;
    @Override
    public String getTextModel() {
      return textModel_;
    }
    @Override
    public ByteString
        getTextModelBytes() {
      // Encodes textModel_ into a new ByteString on each call.
      return ByteString.copyFromUtf8(textModel_);
    }
    private void setTextModel(
        String value) {
      value.getClass();

      textModel_ = value;
    }
    private void clearTextModel() {

      textModel_ = getDefaultInstance().getTextModel();
    }
    private void setTextModelBytes(
        ByteString value) {
      // Null, then UTF-8 validity, are checked before textModel_ is replaced.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      textModel_ = value.toStringUtf8();

    }

    public static final int MODELNAME_FIELD_NUMBER = 9;
    private String modelName_;
    @Override
    public String getModelName() {
      return modelName_;
    }
    @Override
    public ByteString
        getModelNameBytes() {
      return ByteString.copyFromUtf8(modelName_);
    }
    private void setModelName(
        String value) {
      // Null throws before assigning, so modelName_ is never null.
      value.getClass();

      modelName_ = value;
    }
    private void clearModelName() {

      modelName_ = getDefaultInstance().getModelName();
    }
    private void setModelNameBytes(
        ByteString value) {
      // Same two checks as setTextModelBytes, applied to modelName_.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      modelName_ = value.toStringUtf8();

    }

    public static final int BYTEDATA_FIELD_NUMBER = 10;
    /**
     * Starts as ByteString.EMPTY; because ByteString is immutable the getter can return the stored
     * object without copying.
     */
    private ByteString byteData_;
    @Override
    public ByteString getByteData() {
      return byteData_;
    }
    /**
     * Null throws; any bytes are accepted, with no UTF-8 check, since this field holds raw data
     * rather than text.
     */
    private void setByteData(ByteString value) {
      value.getClass();

      byteData_ = value;
    }
    private void clearByteData() {

      // Resets to the default instance's ByteString.EMPTY.
      byteData_ = getDefaultInstance().getByteData();
    }

    /**
     * Parse overloads delegate to the library; a nested FileModel in the input is parsed in the
     * same call.
     */
    public static ModelData parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelData parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelData parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelData parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelData parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelData parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelData parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ModelData parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ModelData parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ModelData parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ModelData parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ModelData parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ModelDataBuilder newBuilder() {
      return (ModelDataBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ModelDataBuilder newBuilder(ModelData prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for ModelData; each mutator calls copyOnWrite before forwarding, so
     * earlier built ModelData keep their values.
     */
    public static final class ModelDataBuilder extends
        GeneratedMessageLite.Builder<
          ModelData, ModelDataBuilder> implements
        ModelDataOrBuilder {
      private ModelDataBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public long getLinkId() {
        return instance.getLinkId();
      }
      public ModelDataBuilder setLinkId(long value) {
        copyOnWrite();
        instance.setLinkId(value);
        return this;
      }
      public ModelDataBuilder clearLinkId() {
        copyOnWrite();
        instance.clearLinkId();
        return this;
      }

      @Override
      public long getAdcode() {
        return instance.getAdcode();
      }
      public ModelDataBuilder setAdcode(long value) {
        copyOnWrite();
        instance.setAdcode(value);
        return this;
      }
      public ModelDataBuilder clearAdcode() {
        copyOnWrite();
        instance.clearAdcode();
        return this;
      }

      @Override
      public long getTileId() {
        return instance.getTileId();
      }
      public ModelDataBuilder setTileId(long value) {
        copyOnWrite();
        instance.setTileId(value);
        return this;
      }
      public ModelDataBuilder clearTileId() {
        copyOnWrite();
        instance.clearTileId();
        return this;
      }

      @Override
      public boolean getNotModified() {
        return instance.getNotModified();
      }
      public ModelDataBuilder setNotModified(boolean value) {
        copyOnWrite();
        instance.setNotModified(value);
        return this;
      }
      public ModelDataBuilder clearNotModified() {
        copyOnWrite();
        instance.clearNotModified();
        return this;
      }

      @Override
      public long getVersion() {
        return instance.getVersion();
      }
      public ModelDataBuilder setVersion(long value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      public ModelDataBuilder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }

      /**
       * Unmodifiable view over the current instance's list, so edits must go through the add and
       * set methods.
       */
      @Override
      public java.util.List<String>
          getYawRejectIdListList() {
        return java.util.Collections.unmodifiableList(
            instance.getYawRejectIdListList());
      }
      @Override
      public int getYawRejectIdListCount() {
        return instance.getYawRejectIdListCount();
      }
      @Override
      public String getYawRejectIdList(int index) {
        return instance.getYawRejectIdList(index);
      }
      @Override
      public ByteString
          getYawRejectIdListBytes(int index) {
        return instance.getYawRejectIdListBytes(index);
      }
      public ModelDataBuilder setYawRejectIdList(
          int index,
          String value) {
        copyOnWrite();
        instance.setYawRejectIdList(index, value);
        return this;
      }
      public ModelDataBuilder addYawRejectIdList(
          String value) {
        copyOnWrite();
        instance.addYawRejectIdList(value);
        return this;
      }
      public ModelDataBuilder addAllYawRejectIdList(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllYawRejectIdList(values);
        return this;
      }
      public ModelDataBuilder clearYawRejectIdList() {
        copyOnWrite();
        instance.clearYawRejectIdList();
        return this;
      }
      public ModelDataBuilder addYawRejectIdListBytes(
          ByteString value) {
        copyOnWrite();
        instance.addYawRejectIdListBytes(value);
        return this;
      }

      @Override
      public boolean hasFileModel() {
        return instance.hasFileModel();
      }
      @Override
      public FileModel getFileModel() {
        return instance.getFileModel();
      }
      public ModelDataBuilder setFileModel(FileModel value) {
        copyOnWrite();
        instance.setFileModel(value);
        return this;
      }
      /**
       * The FileModel is built at call time; later changes to the FileModelBuilder do not reach
       * this ModelData.
       */
      public ModelDataBuilder setFileModel(
          FileModel.FileModelBuilder builderForValue) {
        copyOnWrite();
        instance.setFileModel(builderForValue);
        return this;
      }
      /**
       * Merges into an existing non-default FileModel or stores value directly, as the message's
       * mergeFileModel does.
       */
      public ModelDataBuilder mergeFileModel(FileModel value) {
        copyOnWrite();
        instance.mergeFileModel(value);
        return this;
      }
      /**
       * After this, hasFileModel is false and getFileModel returns the default.
       */
      public ModelDataBuilder clearFileModel() {
        copyOnWrite();
        instance.clearFileModel();
        return this;
      }

      @Override
      public String getTextModel() {
        return instance.getTextModel();
      }
      @Override
      public ByteString
          getTextModelBytes() {
        return instance.getTextModelBytes();
      }
      public ModelDataBuilder setTextModel(
          String value) {
        copyOnWrite();
        instance.setTextModel(value);
        return this;
      }
      public ModelDataBuilder clearTextModel() {
        copyOnWrite();
        instance.clearTextModel();
        return this;
      }
      public ModelDataBuilder setTextModelBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTextModelBytes(value);
        return this;
      }

      @Override
      public String getModelName() {
        return instance.getModelName();
      }
      @Override
      public ByteString
          getModelNameBytes() {
        return instance.getModelNameBytes();
      }
      public ModelDataBuilder setModelName(
          String value) {
        copyOnWrite();
        instance.setModelName(value);
        return this;
      }
      public ModelDataBuilder clearModelName() {
        copyOnWrite();
        instance.clearModelName();
        return this;
      }
      public ModelDataBuilder setModelNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setModelNameBytes(value);
        return this;
      }

      @Override
      public ByteString getByteData() {
        return instance.getByteData();
      }
      public ModelDataBuilder setByteData(ByteString value) {
        copyOnWrite();
        instance.setByteData(value);
        return this;
      }
      public ModelDataBuilder clearByteData() {
        copyOnWrite();
        instance.clearByteData();
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ModelData();
        }
        case NEW_BUILDER: {
          return new ModelDataBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names appear in field-number order 1 to 10; there are no class entries because
            // the only repeated field holds strings and fileModel_ is a single message.
            Object[] objects = new Object[] {
              "linkId_",
              "adcode_",
              "tileId_",
              "notModified_",
              "version_",
              "yawRejectIdList_",
              "fileModel_",
              "textModel_",
              "modelName_",
              "byteData_",
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on ModelData.class.
          Parser<ModelData> parser = PARSER;
          if (parser == null) {
            synchronized (ModelData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        ModelData>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // ModelData always reports itself initialized, whether or not fileModel_ is set.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default ModelData with zero scalars, empty strings and bytes, no list elements and no
     * FileModel.
     */
    private static final ModelData DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ModelData();
      GeneratedMessageLite.registerDefaultInstance(
        ModelData.class, DEFAULT_INSTANCE);
    }

    public static ModelData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ModelData> PARSER;

    public static Parser<ModelData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of AlgorithmData; the area level is available both as the raw int and as the
   * enum.
   */
  public interface AlgorithmDataOrBuilder extends
      MessageLiteOrBuilder {

    String getAlgorithmName();
    ByteString
        getAlgorithmNameBytes();

    int getAreaLevelValue();
    AreaLevel getAreaLevel();

    java.util.List<ModelData>
        getModelDataList();
    ModelData getModelData(int index);
    int getModelDataCount();

    java.util.List<Zone>
        getYawRejectListList();
    Zone getYawRejectList(int index);
    int getYawRejectListCount();
  }
  /**
   * Message with a name, an area level stored as a raw int, and repeated ModelData and Zone lists.
   * Both lists start as the shared empty list and are copied on first change.
   */
  public  static final class AlgorithmData extends
      GeneratedMessageLite<
          AlgorithmData, AlgorithmData.AlgorithmDataBuilder> implements
      AlgorithmDataOrBuilder {
    private AlgorithmData() {
      algorithmName_ = "";
      modelData_ = emptyProtobufList();
      yawRejectList_ = emptyProtobufList();
    }
    public static final int ALGORITHMNAME_FIELD_NUMBER = 1;
    private String algorithmName_;
    @Override
    public String getAlgorithmName() {
      return algorithmName_;
    }
    @Override
    public ByteString
        getAlgorithmNameBytes() {
      // Encodes algorithmName_ into a new ByteString on each call.
      return ByteString.copyFromUtf8(algorithmName_);
    }
    private void setAlgorithmName(
        String value) {
      // Null throws NullPointerException before the name changes.
      value.getClass();

      algorithmName_ = value;
    }
    private void clearAlgorithmName() {

      algorithmName_ = getDefaultInstance().getAlgorithmName();
    }
    private void setAlgorithmNameBytes(
        ByteString value) {
      // Null and invalid UTF-8 are rejected before the name is replaced.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      algorithmName_ = value.toStringUtf8();

    }

    public static final int AREALEVEL_FIELD_NUMBER = 2;
    /**
     * Kept as an int rather than an AreaLevel, so numbers outside 0 to 5 survive unchanged;
     * getAreaLevel reports them as UNRECOGNIZED.
     */
    private int areaLevel_;
    @Override
    public int getAreaLevelValue() {
      return areaLevel_;
    }
    @Override
    public AreaLevel getAreaLevel() {
      // Looks up the stored number: 2 gives CITY, while 7 gives null from forNumber and so
      // UNRECOGNIZED, even though getAreaLevelValue still returns 7.
      AreaLevel result = AreaLevel.forNumber(areaLevel_);
      return result == null ? AreaLevel.UNRECOGNIZED : result;
    }
    /**
     * Accepts any int with no check, which is the only way to store a number that has no constant.
     */
    private void setAreaLevelValue(int value) {
      areaLevel_ = value;
    }
    private void setAreaLevel(AreaLevel value) {
      // Null throws NullPointerException; UNRECOGNIZED makes getNumber throw
      // IllegalArgumentException, so in both cases areaLevel_ keeps its old value.
      value.getClass();
      areaLevel_ = value.getNumber();

    }
    private void clearAreaLevel() {

      // 0 is the number of TILE, so after clearing getAreaLevel returns TILE, not UNRECOGNIZED.
      areaLevel_ = 0;
    }

    public static final int MODELDATA_FIELD_NUMBER = 3;
    /**
     * Repeated field 3; mutators make it mutable first so the shared empty list is never written.
     */
    private Internal.ProtobufList<ModelData> modelData_;
    @Override
    public java.util.List<ModelData> getModelDataList() {
      // Returns the internal list itself; the builder returns an unmodifiable view instead.
      return modelData_;
    }
    public java.util.List<? extends ModelDataOrBuilder>
        getModelDataOrBuilderList() {
      return modelData_;
    }
    @Override
    public int getModelDataCount() {
      return modelData_.size();
    }
    @Override
    public ModelData getModelData(int index) {
      return modelData_.get(index);
    }
    public ModelDataOrBuilder getModelDataOrBuilder(
        int index) {
      return modelData_.get(index);
    }
    /**
     * Replaces an unmodifiable list with a mutable copy holding the same ModelData before any
     * write.
     */
    private void ensureModelDataIsMutable() {
      if (!modelData_.isModifiable()) {
        modelData_ =
            GeneratedMessageLite.mutableCopy(modelData_);
       }
    }

    private void setModelData(
        int index, ModelData value) {
      value.getClass();
      ensureModelDataIsMutable();
      modelData_.set(index, value);
    }
    /**
     * Builds the ModelData at call time and stores it at index.
     */
    private void setModelData(
        int index, ModelData.ModelDataBuilder builderForValue) {
      ensureModelDataIsMutable();
      modelData_.set(index, builderForValue.build());
    }
    private void addModelData(ModelData value) {
      value.getClass();
      ensureModelDataIsMutable();
      modelData_.add(value);
    }
    /**
     * Inserts at index and shifts later entries right; index equal to the count appends.
     */
    private void addModelData(
        int index, ModelData value) {
      value.getClass();
      ensureModelDataIsMutable();
      modelData_.add(index, value);
    }
    private void addModelData(
        ModelData.ModelDataBuilder builderForValue) {
      ensureModelDataIsMutable();
      modelData_.add(builderForValue.build());
    }
    private void addModelData(
        int index, ModelData.ModelDataBuilder builderForValue) {
      ensureModelDataIsMutable();
      modelData_.add(index, builderForValue.build());
    }
    private void addAllModelData(
        Iterable<? extends ModelData> values) {
      ensureModelDataIsMutable();
      AbstractMessageLite.addAll(
          values, modelData_);
    }
    /**
     * Swaps in the shared empty list; lists handed out earlier keep their entries.
     */
    private void clearModelData() {
      modelData_ = emptyProtobufList();
    }
    private void removeModelData(int index) {
      ensureModelDataIsMutable();
      modelData_.remove(index);
    }

    public static final int YAWREJECTLIST_FIELD_NUMBER = 4;
    /**
     * Repeated Zone list, field 4, under the same copy-on-first-change rule as modelData_.
     */
    private Internal.ProtobufList<Zone> yawRejectList_;
    @Override
    public java.util.List<Zone> getYawRejectListList() {
      return yawRejectList_;
    }
    public java.util.List<? extends ZoneOrBuilder>
        getYawRejectListOrBuilderList() {
      return yawRejectList_;
    }
    @Override
    public int getYawRejectListCount() {
      return yawRejectList_.size();
    }
    @Override
    public Zone getYawRejectList(int index) {
      return yawRejectList_.get(index);
    }
    public ZoneOrBuilder getYawRejectListOrBuilder(
        int index) {
      return yawRejectList_.get(index);
    }
    /**
     * Makes yawRejectList_ mutable by copying it when it reports itself unmodifiable.
     */
    private void ensureYawRejectListIsMutable() {
      if (!yawRejectList_.isModifiable()) {
        yawRejectList_ =
            GeneratedMessageLite.mutableCopy(yawRejectList_);
       }
    }

    private void setYawRejectList(
        int index, Zone value) {
      value.getClass();
      ensureYawRejectListIsMutable();
      yawRejectList_.set(index, value);
    }
    private void setYawRejectList(
        int index, Zone.ZoneBuilder builderForValue) {
      ensureYawRejectListIsMutable();
      yawRejectList_.set(index, builderForValue.build());
    }
    /**
     * Appends one Zone; null throws before the list is copied.
     */
    private void addYawRejectList(Zone value) {
      value.getClass();
      ensureYawRejectListIsMutable();
      yawRejectList_.add(value);
    }
    private void addYawRejectList(
        int index, Zone value) {
      value.getClass();
      ensureYawRejectListIsMutable();
      yawRejectList_.add(index, value);
    }
    private void addYawRejectList(
        Zone.ZoneBuilder builderForValue) {
      ensureYawRejectListIsMutable();
      yawRejectList_.add(builderForValue.build());
    }
    private void addYawRejectList(
        int index, Zone.ZoneBuilder builderForValue) {
      ensureYawRejectListIsMutable();
      yawRejectList_.add(index, builderForValue.build());
    }
    private void addAllYawRejectList(
        Iterable<? extends Zone> values) {
      ensureYawRejectListIsMutable();
      AbstractMessageLite.addAll(
          values, yawRejectList_);
    }
    private void clearYawRejectList() {
      yawRejectList_ = emptyProtobufList();
    }
    /**
     * Removes the Zone at index and shifts later ones left; an out-of-range index throws.
     */
    private void removeYawRejectList(int index) {
      ensureYawRejectListIsMutable();
      yawRejectList_.remove(index);
    }

    /**
     * Parse overloads delegate to the library; unknown area-level numbers in the input are kept as
     * raw ints rather than rejected.
     */
    public static AlgorithmData parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AlgorithmData parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AlgorithmData parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AlgorithmData parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AlgorithmData parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AlgorithmData parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AlgorithmData parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AlgorithmData parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AlgorithmData parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AlgorithmData parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AlgorithmData parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AlgorithmData parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AlgorithmDataBuilder newBuilder() {
      return (AlgorithmDataBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static AlgorithmDataBuilder newBuilder(AlgorithmData prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for AlgorithmData; every mutator runs copyOnWrite first, then forwards to
     * the instance and returns this.
     */
    public static final class AlgorithmDataBuilder extends
        GeneratedMessageLite.Builder<
          AlgorithmData, AlgorithmDataBuilder> implements
        AlgorithmDataOrBuilder {
      private AlgorithmDataBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getAlgorithmName() {
        return instance.getAlgorithmName();
      }
      @Override
      public ByteString
          getAlgorithmNameBytes() {
        return instance.getAlgorithmNameBytes();
      }
      public AlgorithmDataBuilder setAlgorithmName(
          String value) {
        copyOnWrite();
        instance.setAlgorithmName(value);
        return this;
      }
      public AlgorithmDataBuilder clearAlgorithmName() {
        copyOnWrite();
        instance.clearAlgorithmName();
        return this;
      }
      public AlgorithmDataBuilder setAlgorithmNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAlgorithmNameBytes(value);
        return this;
      }

      @Override
      public int getAreaLevelValue() {
        return instance.getAreaLevelValue();
      }
      /**
       * Lets callers store any raw number, including ones with no AreaLevel constant.
       */
      public AlgorithmDataBuilder setAreaLevelValue(int value) {
        copyOnWrite();
        instance.setAreaLevelValue(value);
        return this;
      }
      @Override
      public AreaLevel getAreaLevel() {
        return instance.getAreaLevel();
      }
      /**
       * Fails with IllegalArgumentException for UNRECOGNIZED because the message setter asks for
       * its number.
       */
      public AlgorithmDataBuilder setAreaLevel(AreaLevel value) {
        copyOnWrite();
        instance.setAreaLevel(value);
        return this;
      }
      public AlgorithmDataBuilder clearAreaLevel() {
        copyOnWrite();
        instance.clearAreaLevel();
        return this;
      }

      @Override
      public java.util.List<ModelData> getModelDataList() {
        return java.util.Collections.unmodifiableList(
            instance.getModelDataList());
      }
      @Override
      public int getModelDataCount() {
        return instance.getModelDataCount();
      }
      @Override
      public ModelData getModelData(int index) {
        return instance.getModelData(index);
      }
      public AlgorithmDataBuilder setModelData(
          int index, ModelData value) {
        copyOnWrite();
        instance.setModelData(index, value);
        return this;
      }
      public AlgorithmDataBuilder setModelData(
          int index, ModelData.ModelDataBuilder builderForValue) {
        copyOnWrite();
        instance.setModelData(index, builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addModelData(ModelData value) {
        copyOnWrite();
        instance.addModelData(value);
        return this;
      }
      public AlgorithmDataBuilder addModelData(
          int index, ModelData value) {
        copyOnWrite();
        instance.addModelData(index, value);
        return this;
      }
      public AlgorithmDataBuilder addModelData(
          ModelData.ModelDataBuilder builderForValue) {
        copyOnWrite();
        instance.addModelData(builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addModelData(
          int index, ModelData.ModelDataBuilder builderForValue) {
        copyOnWrite();
        instance.addModelData(index, builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addAllModelData(
          Iterable<? extends ModelData> values) {
        copyOnWrite();
        instance.addAllModelData(values);
        return this;
      }
      public AlgorithmDataBuilder clearModelData() {
        copyOnWrite();
        instance.clearModelData();
        return this;
      }
      public AlgorithmDataBuilder removeModelData(int index) {
        copyOnWrite();
        instance.removeModelData(index);
        return this;
      }

      @Override
      public java.util.List<Zone> getYawRejectListList() {
        return java.util.Collections.unmodifiableList(
            instance.getYawRejectListList());
      }
      @Override
      public int getYawRejectListCount() {
        return instance.getYawRejectListCount();
      }
      @Override
      public Zone getYawRejectList(int index) {
        return instance.getYawRejectList(index);
      }
      public AlgorithmDataBuilder setYawRejectList(
          int index, Zone value) {
        copyOnWrite();
        instance.setYawRejectList(index, value);
        return this;
      }
      public AlgorithmDataBuilder setYawRejectList(
          int index, Zone.ZoneBuilder builderForValue) {
        copyOnWrite();
        instance.setYawRejectList(index, builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addYawRejectList(Zone value) {
        copyOnWrite();
        instance.addYawRejectList(value);
        return this;
      }
      public AlgorithmDataBuilder addYawRejectList(
          int index, Zone value) {
        copyOnWrite();
        instance.addYawRejectList(index, value);
        return this;
      }
      public AlgorithmDataBuilder addYawRejectList(
          Zone.ZoneBuilder builderForValue) {
        copyOnWrite();
        instance.addYawRejectList(builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addYawRejectList(
          int index, Zone.ZoneBuilder builderForValue) {
        copyOnWrite();
        instance.addYawRejectList(index, builderForValue);
        return this;
      }
      public AlgorithmDataBuilder addAllYawRejectList(
          Iterable<? extends Zone> values) {
        copyOnWrite();
        instance.addAllYawRejectList(values);
        return this;
      }
      public AlgorithmDataBuilder clearYawRejectList() {
        copyOnWrite();
        instance.clearYawRejectList();
        return this;
      }
      public AlgorithmDataBuilder removeYawRejectList(int index) {
        copyOnWrite();
        instance.removeYawRejectList(index);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new AlgorithmData();
        }
        case NEW_BUILDER: {
          return new AlgorithmDataBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names follow field-number order, and each repeated message field is followed
            // by its element class: ModelData after modelData_ and Zone after yawRejectList_.
            Object[] objects = new Object[] {
              "algorithmName_",
              "areaLevel_",
              "modelData_",
              ModelData.class,
              "yawRejectList_",
              Zone.class,
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on AlgorithmData.class.
          Parser<AlgorithmData> parser = PARSER;
          if (parser == null) {
            synchronized (AlgorithmData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        AlgorithmData>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // AlgorithmData always reports itself initialized, whatever its area level or lists contain.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default with an empty name, area level 0 and empty lists.
     */
    private static final AlgorithmData DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AlgorithmData();
      GeneratedMessageLite.registerDefaultInstance(
        AlgorithmData.class, DEFAULT_INSTANCE);
    }

    public static AlgorithmData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AlgorithmData> PARSER;

    public static Parser<AlgorithmData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of the top-level response: error code, error message and the AlgorithmData
   * list.
   */
  public interface ModelDataResponseOrBuilder extends
      MessageLiteOrBuilder {

    int getErrorCode();

    String getErrorMessage();
    ByteString
        getErrorMessageBytes();

    java.util.List<AlgorithmData>
        getAlgorithmModelDataList();
    AlgorithmData getAlgorithmModelData(int index);
    int getAlgorithmModelDataCount();
  }
  /**
   * Top-level message: an int error code, an error message string and a repeated AlgorithmData
   * list, under the same private-setter and builder rules as the nested messages.
   */
  public  static final class ModelDataResponse extends
      GeneratedMessageLite<
          ModelDataResponse, ModelDataResponse.ModelDataResponseBuilder> implements
      ModelDataResponseOrBuilder {
    private ModelDataResponse() {
      errorMessage_ = "";
      algorithmModelData_ = emptyProtobufList();
    }
    public static final int ERRORCODE_FIELD_NUMBER = 1;
    private int errorCode_;
    @Override
    public int getErrorCode() {
      return errorCode_;
    }
    /**
     * Stores any int without checks; 0 is both the default and the cleared value.
     */
    private void setErrorCode(int value) {

      errorCode_ = value;
    }
    private void clearErrorCode() {

      errorCode_ = 0;
    }

    public static final int ERRORMESSAGE_FIELD_NUMBER = 2;
    private String errorMessage_;
    @Override
    public String getErrorMessage() {
      return errorMessage_;
    }
    @Override
    public ByteString
        getErrorMessageBytes() {
      return ByteString.copyFromUtf8(errorMessage_);
    }
    private void setErrorMessage(
        String value) {
      // Null throws NullPointerException before the message changes.
      value.getClass();

      errorMessage_ = value;
    }
    private void clearErrorMessage() {

      errorMessage_ = getDefaultInstance().getErrorMessage();
    }
    private void setErrorMessageBytes(
        ByteString value) {
      // Checks null, then UTF-8 validity, before decoding into errorMessage_.
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      errorMessage_ = value.toStringUtf8();

    }

    public static final int ALGORITHMMODELDATA_FIELD_NUMBER = 3;
    /**
     * Repeated field 3, starting as the shared empty list and copied on first change.
     */
    private Internal.ProtobufList<AlgorithmData> algorithmModelData_;
    @Override
    public java.util.List<AlgorithmData> getAlgorithmModelDataList() {
      return algorithmModelData_;
    }
    public java.util.List<? extends AlgorithmDataOrBuilder>
        getAlgorithmModelDataOrBuilderList() {
      return algorithmModelData_;
    }
    @Override
    public int getAlgorithmModelDataCount() {
      return algorithmModelData_.size();
    }
    @Override
    public AlgorithmData getAlgorithmModelData(int index) {
      return algorithmModelData_.get(index);
    }
    public AlgorithmDataOrBuilder getAlgorithmModelDataOrBuilder(
        int index) {
      return algorithmModelData_.get(index);
    }
    /**
     * Swaps an unmodifiable list for a mutable copy before any write.
     */
    private void ensureAlgorithmModelDataIsMutable() {
      if (!algorithmModelData_.isModifiable()) {
        algorithmModelData_ =
            GeneratedMessageLite.mutableCopy(algorithmModelData_);
       }
    }

    private void setAlgorithmModelData(
        int index, AlgorithmData value) {
      value.getClass();
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.set(index, value);
    }
    private void setAlgorithmModelData(
        int index, AlgorithmData.AlgorithmDataBuilder builderForValue) {
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.set(index, builderForValue.build());
    }
    private void addAlgorithmModelData(AlgorithmData value) {
      value.getClass();
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.add(value);
    }
    private void addAlgorithmModelData(
        int index, AlgorithmData value) {
      value.getClass();
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.add(index, value);
    }
    private void addAlgorithmModelData(
        AlgorithmData.AlgorithmDataBuilder builderForValue) {
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.add(builderForValue.build());
    }
    private void addAlgorithmModelData(
        int index, AlgorithmData.AlgorithmDataBuilder builderForValue) {
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.add(index, builderForValue.build());
    }
    /**
     * Copies every element of values in iteration order after making the list mutable.
     */
    private void addAllAlgorithmModelData(
        Iterable<? extends AlgorithmData> values) {
      ensureAlgorithmModelDataIsMutable();
      AbstractMessageLite.addAll(
          values, algorithmModelData_);
    }
    /**
     * Replaces the list with the shared empty list instead of clearing in place.
     */
    private void clearAlgorithmModelData() {
      algorithmModelData_ = emptyProtobufList();
    }
    private void removeAlgorithmModelData(int index) {
      ensureAlgorithmModelDataIsMutable();
      algorithmModelData_.remove(index);
    }

    /**
     * Parse entry points for a whole response; the nested AlgorithmData, ModelData, Zone, Point
     * and FileModel entries are read in the same call, and malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static ModelDataResponse parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelDataResponse parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelDataResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelDataResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelDataResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ModelDataResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ModelDataResponse parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ModelDataResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads one length-prefixed response and returns null at end of stream.
     */
    public static ModelDataResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ModelDataResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ModelDataResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ModelDataResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ModelDataResponseBuilder newBuilder() {
      return (ModelDataResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ModelDataResponseBuilder newBuilder(ModelDataResponse prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Mutable front end for the response; copyOnWrite before each change keeps responses already
     * built from changing.
     */
    public static final class ModelDataResponseBuilder extends
        GeneratedMessageLite.Builder<
          ModelDataResponse, ModelDataResponseBuilder> implements
        ModelDataResponseOrBuilder {
      private ModelDataResponseBuilder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getErrorCode() {
        return instance.getErrorCode();
      }
      public ModelDataResponseBuilder setErrorCode(int value) {
        copyOnWrite();
        instance.setErrorCode(value);
        return this;
      }
      public ModelDataResponseBuilder clearErrorCode() {
        copyOnWrite();
        instance.clearErrorCode();
        return this;
      }

      @Override
      public String getErrorMessage() {
        return instance.getErrorMessage();
      }
      @Override
      public ByteString
          getErrorMessageBytes() {
        return instance.getErrorMessageBytes();
      }
      public ModelDataResponseBuilder setErrorMessage(
          String value) {
        copyOnWrite();
        instance.setErrorMessage(value);
        return this;
      }
      public ModelDataResponseBuilder clearErrorMessage() {
        copyOnWrite();
        instance.clearErrorMessage();
        return this;
      }
      public ModelDataResponseBuilder setErrorMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setErrorMessageBytes(value);
        return this;
      }

      /**
       * Unmodifiable view over the current instance's list, so list edits must go through the
       * builder's add, set and remove methods.
       */
      @Override
      public java.util.List<AlgorithmData> getAlgorithmModelDataList() {
        return java.util.Collections.unmodifiableList(
            instance.getAlgorithmModelDataList());
      }
      @Override
      public int getAlgorithmModelDataCount() {
        return instance.getAlgorithmModelDataCount();
      }
      @Override
      public AlgorithmData getAlgorithmModelData(int index) {
        return instance.getAlgorithmModelData(index);
      }
      public ModelDataResponseBuilder setAlgorithmModelData(
          int index, AlgorithmData value) {
        copyOnWrite();
        instance.setAlgorithmModelData(index, value);
        return this;
      }
      public ModelDataResponseBuilder setAlgorithmModelData(
          int index, AlgorithmData.AlgorithmDataBuilder builderForValue) {
        copyOnWrite();
        instance.setAlgorithmModelData(index, builderForValue);
        return this;
      }
      public ModelDataResponseBuilder addAlgorithmModelData(AlgorithmData value) {
        copyOnWrite();
        instance.addAlgorithmModelData(value);
        return this;
      }
      public ModelDataResponseBuilder addAlgorithmModelData(
          int index, AlgorithmData value) {
        copyOnWrite();
        instance.addAlgorithmModelData(index, value);
        return this;
      }
      public ModelDataResponseBuilder addAlgorithmModelData(
          AlgorithmData.AlgorithmDataBuilder builderForValue) {
        copyOnWrite();
        instance.addAlgorithmModelData(builderForValue);
        return this;
      }
      public ModelDataResponseBuilder addAlgorithmModelData(
          int index, AlgorithmData.AlgorithmDataBuilder builderForValue) {
        copyOnWrite();
        instance.addAlgorithmModelData(index, builderForValue);
        return this;
      }
      public ModelDataResponseBuilder addAllAlgorithmModelData(
          Iterable<? extends AlgorithmData> values) {
        copyOnWrite();
        instance.addAllAlgorithmModelData(values);
        return this;
      }
      public ModelDataResponseBuilder clearAlgorithmModelData() {
        copyOnWrite();
        instance.clearAlgorithmModelData();
        return this;
      }
      public ModelDataResponseBuilder removeAlgorithmModelData(int index) {
        copyOnWrite();
        instance.removeAlgorithmModelData(index);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ModelDataResponse();
        }
        case NEW_BUILDER: {
          return new ModelDataResponseBuilder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names follow field-number order, with AlgorithmData.class naming the element
            // type of algorithmModelData_.
            Object[] objects = new Object[] {
              "errorCode_",
              "errorMessage_",
              "algorithmModelData_",
              AlgorithmData.class,
            };
            String info =
                "";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on ModelDataResponse.class.
          Parser<ModelDataResponse> parser = PARSER;
          if (parser == null) {
            synchronized (ModelDataResponse.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<
                        ModelDataResponse>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      // The response always reports itself initialized.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Shared default response: error code 0, empty message and no AlgorithmData entries.
     */
    private static final ModelDataResponse DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ModelDataResponse();
      GeneratedMessageLite.registerDefaultInstance(
        ModelDataResponse.class, DEFAULT_INSTANCE);
    }

    public static ModelDataResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ModelDataResponse> PARSER;

    /**
     * Returns the shared parser through getParserForType and the GET_PARSER branch above.
     */
    public static Parser<ModelDataResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
