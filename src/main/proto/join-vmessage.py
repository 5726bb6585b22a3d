# Joins protoc 2.5.0's output for src/main/proto/VMessage.proto to VMessageDescriptorAssigner and the
# VMessage*Map classes: the descriptor statics lose `private` (the assigner writes them), the anonymous
# assigner becomes `new VMessageDescriptorAssigner()`, each enum's anonymous internalValueMap becomes
# `new VMessage<Enum>Map()`. Usage: python3 join.py <protoc output VMessage.java> <target VMessage.java>
import re, sys
src = open(sys.argv[1]).read()
n0 = src.count("  private static com.google.protobuf.Descriptors.Descriptor\n    internal_static_")
n1 = src.count("  private static\n    com.google.protobuf.GeneratedMessage.FieldAccessorTable\n      internal_static_")
assert n0 == 14 and n1 == 14, (n0, n1)
src = src.replace("  private static com.google.protobuf.Descriptors.Descriptor\n    internal_static_",
                  "  static com.google.protobuf.Descriptors.Descriptor\n    internal_static_")
src = src.replace("  private static\n    com.google.protobuf.GeneratedMessage.FieldAccessorTable\n      internal_static_",
                  "  static\n    com.google.protobuf.GeneratedMessage.FieldAccessorTable\n      internal_static_")
old = "  private static com.google.protobuf.Descriptors.FileDescriptor\n      descriptor;"
assert src.count(old) == 1
src = src.replace(old, "  static com.google.protobuf.Descriptors.FileDescriptor\n      descriptor;")
head = "    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =\n"
i = src.index(head)
j = src.index("    com.google.protobuf.Descriptors.FileDescriptor\n      .internalBuildGeneratedFileFrom", i)
src = src[:i] + head + "      new VMessageDescriptorAssigner();\n" + src[j:]
pat = re.compile(r"    private static com.google.protobuf.Internal.EnumLiteMap<(\w+)>\n        internalValueMap =\n"
                 r"          new com.google.protobuf.Internal.EnumLiteMap<\1>\(\) \{\n"
                 r"            public \1 findValueByNumber\(int number\) \{\n"
                 r"              return \1.valueOf\(number\);\n            \}\n          \};\n")
src, n = pat.subn(lambda m: "    private static com.google.protobuf.Internal.EnumLiteMap<%s>\n        internalValueMap =\n"
                  "          new VMessage%sMap();\n" % (m.group(1), m.group(1)), src)
assert n == 6, n
open(sys.argv[2], "w").write(src)
